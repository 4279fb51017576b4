package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.Global;

/**
 * Shows one news item from the "newsdesc" and "newsname" extras, with a seek bar for text size.
 * Reuses chapter_layout.
 */
public class NewsDisplayActivity extends Activity{
	
	private TextView txt,txtTitle;
	private SeekBar sizeBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.chapter_layout);
		
		sizeBar = (SeekBar) findViewById(R.id.seekBar1);
		txt = (TextView) findViewById(R.id.txtChapter);
		txtTitle = (TextView) findViewById(R.id.txtChapterDisplayTitle);
		
		Intent i = getIntent();
		
		SharedPreferences pref = getSharedPreferences(Global.HAJINAJIPREFERENCES, MODE_PRIVATE);
		
		// The stored value is bar progress times 10, so dividing by 10 restores the bar, and the
		// size follows from it as in the listener. For example, stored 30 gives progress 3 and
		// size 30, stored 0 gives size 10.
		if (pref.contains(Global.textsize)) {
			int progress = pref.getInt(Global.textsize, 10) / 10;
			txt.setTextSize(progress == 0 ? 10 : progress == 1 ? 15 : progress * 10);
			sizeBar.setProgress(progress);
		}
		
		if (null != i.getExtras()) {

			try {
				String htmlAsString = i.getStringExtra("newsdesc");    
				Spanned htmlAsSpanned = Html.fromHtml(htmlAsString);
				// Removes literal "&nbsp" text still present after HTML conversion.
				String text=htmlAsSpanned.toString().replaceAll("&nbsp", "");
				txt.setText(text);
				txtTitle.setText(i.getStringExtra("newsname"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		sizeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Starts at the restored progress until the bar reports a change.
			int progress = sizeBar.getProgress();

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Progress 0 shows size 10, 1 shows 15, and n of 2 or more shows n*10 (4 gives
				// 40). The saved value is always progress*10.
				if (progress==0) {
					txt.setTextSize(10);
				} else if (progress == 1) {
					txt.setTextSize(15);
				} else {
					txt.setTextSize(progress * 10);
				}

				SharedPreferences pref = getSharedPreferences(Global.HAJINAJIPREFERENCES, MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt(Global.textsize, (progress * 10));
				// commit writes synchronously before returning.
				editor.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				progress = progresValue;

			}
		});

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
}
