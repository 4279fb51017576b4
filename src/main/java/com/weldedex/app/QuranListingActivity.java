/*
 * Shows a listing screen titled from the caller's cat extra, where a tap anywhere on the layout
 * opens ParaListingActivity for one fixed book.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldedex.R;

public class QuranListingActivity extends Activity {

	private LinearLayout lay;
	private TextView txtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.quran_listing_layout);
		
		txtTitle = (TextView)findViewById(R.id.txtQuranListTitle);
		
		lay = (LinearLayout)findViewById(R.id.linear_quran_listing);
		
		Intent i = getIntent();
		
		// Without extras the title keeps the text set in the layout.
		if(i.getExtras()!= null)
			txtTitle.setText(i.getStringExtra("cat"));
		
		// The whole layout is the tap target. The book id and name sent on are constants and do
		// not depend on the title shown.
		lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent i = new Intent(QuranListingActivity.this,ParaListingActivity.class);
				i.putExtra("bookid", "26");
				i.putExtra("bookname", "કુરઆને મજીદ");
				startActivity(i);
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
