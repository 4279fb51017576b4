/*
 * Shows one chapter's text, with a title and a slider that sets and saves the text size. The
 * launching intent picks one of two modes. With a "from" extra, it fetches a single chapter by id
 * and search string on a background task, highlights the matches, and hides the four navigation
 * buttons. Otherwise it shows the description passed in, and INDEX becomes a position in the
 * chapter description and name lists held by WeldeDexApp, which the first, previous, next and last
 * buttons move through. Each path that shows text decodes the same double-escaped entities before
 * rendering with Html.fromHtml.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;
import com.weldedex.global.Webservices;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public Class 
 * This is used to handle all the operations related to chapter
 *
 */
public class ChapterActivity extends Activity implements OnClickListener{
	
	/**
	 * declare the objects
	 */
	private TextView txt,txtSize,txtTitle;
	/**
	 * The slider position times four is the text size in sp; TextSizeChangeListener applies and
	 * saves that mapping.
	 */
	private SeekBar sizeBar;
	/**
	 * chapter is the working copy of the text while entities are decoded. ChapId and SEARCH are
	 * set only in search mode and are sent to the service.
	 */
	private String chapter,ChapName,ChapDesc,ChapId,SEARCH;
	private ImageView imgFirst,imgPrev,imgNext,imgLast;
	/**
	 * Position in WeldeDexApp's description and name lists. It stays -1 in search mode, where the
	 * navigation buttons are hidden.
	 */
	private int INDEX = -1;
	private ConnectionDetector cd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_layout);
		//initialize the objects
		txt = (TextView)findViewById(R.id.txtChapter);
		txtSize = (TextView)findViewById(R.id.txtTextSize);
		txtTitle = (TextView)findViewById(R.id.txtChapterDisplayTitle);
		sizeBar = (SeekBar)findViewById(R.id.seekBar1);
		imgFirst = (ImageView)findViewById(R.id.imgFirst);
		imgPrev = (ImageView)findViewById(R.id.imgPrev);
		imgNext = (ImageView)findViewById(R.id.imgNext);
		imgLast = (ImageView)findViewById(R.id.imgLast);
		
		imgFirst.setOnClickListener(this);
		imgPrev.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgLast.setOnClickListener(this);
		Intent in = getIntent();
		// These defaults (text 12, slider 1) hold only when no size has been saved yet.
		txt.setTextSize(12);
		sizeBar.setProgress(1);
		SharedPreferences preference = getSharedPreferences(Global.HAJINAJIPREFERENCES, MODE_PRIVATE);
		// A stored size maps back to the slider by dividing by four: 12 gives progress 3, and 20
		// gives progress 5.
		if(preference.contains(Global.textsize)){
			int textsize = preference.getInt(Global.textsize, 12);
			sizeBar.setProgress(textsize/4);
			txt.setTextSize(textsize);
		}
		cd = new ConnectionDetector(ChapterActivity.this);
		if(in.getExtras() != null){
			try{
				if(in.getExtras().containsKey("from")){
					ChapId = in.getStringExtra("id");
					SEARCH = in.getStringExtra("searchstr");
					imgFirst.setVisibility(ImageView.INVISIBLE);
					imgPrev.setVisibility(ImageView.INVISIBLE);
					imgNext.setVisibility(ImageView.INVISIBLE);
					imgLast.setVisibility(ImageView.INVISIBLE);
					// Without a connection, the alert is shown and the text and title stay empty.
					if(cd.isConnectingToInternet())
						new GetChapterByIdAsyncTask().execute();
					else
						Global.showDialog(ChapterActivity.this, "No internet connection available.", "Alert");
				}else{
					// chapindex arrives as a string, because ChapterListingActivity sends
					// ""+position. A non-numeric value throws here, and the catch below leaves the
					// screen empty.
					INDEX = Integer.parseInt(in.getStringExtra("chapindex"));
					chapter = in.getStringExtra("chapdesc");
					// These replacements run before Html.fromHtml and target the double-escaped
					// "&amp;..." forms, which fromHtml would otherwise show as literal "&rdquo;"
					// text. nbsp and zwj are removed, not turned into spaces.
					chapter = chapter.replaceAll("&amp;rdquo;", "\"");
					chapter = chapter.replaceAll("&amp;ldquo;", "\"");
					chapter = chapter.replaceAll("&amp;lsquo;", "'");
					chapter = chapter.replaceAll("&amp;rsquo;", "'");
					chapter = chapter.replaceAll("&amp;#39;", "'");
					chapter = chapter.replaceAll("&amp;quot;", "\"");

					chapter = chapter.replaceAll("&amp;nbsp;","");
					chapter = chapter.replaceAll("&amp;zwj;","");
					CharSequence cs = Html.fromHtml(chapter);
					// toString drops any styling produced by fromHtml, so only plain text is
					// shown. The newlines add blank space after the last line.
					txt.setText(cs.toString()+"\n\n\n");
					txtTitle.setText(in.getStringExtra("chapname"));
					// Hides the buttons that would move past either end. Index 0 is tested before
					// the last position.
					if(INDEX == 0){
						imgPrev.setVisibility(ImageView.INVISIBLE);
						imgFirst.setVisibility(ImageView.INVISIBLE);
					}else if(INDEX == WeldeDexApp.getChapterDescriptions().size()-1){
						imgNext.setVisibility(ImageView.INVISIBLE);
						imgLast.setVisibility(ImageView.INVISIBLE);
					}else{
						imgFirst.setVisibility(ImageView.VISIBLE);
						imgPrev.setVisibility(ImageView.VISIBLE);
						imgNext.setVisibility(ImageView.VISIBLE);
						imgLast.setVisibility(ImageView.VISIBLE);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Registered only after the slider has its starting value. Setup therefore does not fire
		// the listener, and the listener's progress field starts from the restored position.
		sizeBar.setOnSeekBarChangeListener(new TextSizeChangeListener());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imgFirst){
			INDEX = 0;
			chapter = WeldeDexApp.getChapterDescriptions().get(INDEX);
			chapter = chapter.replaceAll("&amp;rdquo;", "\"");
			chapter = chapter.replaceAll("&amp;ldquo;", "\"");
			chapter = chapter.replaceAll("&amp;lsquo;", "'");
			chapter = chapter.replaceAll("&amp;rsquo;", "'");
			chapter = chapter.replaceAll("&amp;#39;", "'");
			chapter = chapter.replaceAll("&amp;quot;", "\"");

			chapter = chapter.replaceAll("&amp;nbsp;","");
			chapter = chapter.replaceAll("&amp;zwj;","");
			CharSequence cs = Html.fromHtml(chapter);
			txt.setText(cs.toString());
			txtTitle.setText(WeldeDexApp.getChapterNames().get(INDEX));
			if(INDEX == 0){
				imgPrev.setVisibility(ImageView.INVISIBLE);
				imgFirst.setVisibility(ImageView.INVISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}else if(INDEX == WeldeDexApp.getChapterDescriptions().size()-1){
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.INVISIBLE);
				imgLast.setVisibility(ImageView.INVISIBLE);
			}else{
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}
		}else if(v.getId() == R.id.imgPrev){
			// At position 0, Previous changes nothing and only refreshes the buttons.
			if(INDEX > 0){
				INDEX--;
				chapter = WeldeDexApp.getChapterDescriptions().get(INDEX);
				chapter = chapter.replaceAll("&amp;rdquo;", "\"");
				chapter = chapter.replaceAll("&amp;ldquo;", "\"");
				chapter = chapter.replaceAll("&amp;lsquo;", "'");
				chapter = chapter.replaceAll("&amp;rsquo;", "'");
				chapter = chapter.replaceAll("&amp;#39;", "'");
				chapter = chapter.replaceAll("&amp;quot;", "\"");

				chapter = chapter.replaceAll("&amp;nbsp;","");
				chapter = chapter.replaceAll("&amp;zwj;","");
				CharSequence cs1 = Html.fromHtml(chapter);
				txt.setText(cs1.toString());
				txtTitle.setText(WeldeDexApp.getChapterNames().get(INDEX));
			}
			if(INDEX == 0){
				imgPrev.setVisibility(ImageView.INVISIBLE);
				imgFirst.setVisibility(ImageView.INVISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}else if(INDEX == WeldeDexApp.getChapterDescriptions().size()-1){
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.INVISIBLE);
				imgLast.setVisibility(ImageView.INVISIBLE);
			}else{
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}
		}else if(v.getId() == R.id.imgNext){
			// Next moves only while INDEX is below the last position, so a click at the end only
			// refreshes the buttons.
			if(INDEX < WeldeDexApp.getChapterDescriptions().size()-1){
				INDEX++;
				chapter = WeldeDexApp.getChapterDescriptions().get(INDEX);
				chapter = chapter.replaceAll("&amp;rdquo;", "\"");
				chapter = chapter.replaceAll("&amp;ldquo;", "\"");
				chapter = chapter.replaceAll("&amp;lsquo;", "'");
				chapter = chapter.replaceAll("&amp;rsquo;", "'");
				chapter = chapter.replaceAll("&amp;#39;", "'");
				chapter = chapter.replaceAll("&amp;quot;", "\"");
				chapter = chapter.replaceAll("&amp;nbsp;","");
				chapter = chapter.replaceAll("&amp;zwj;","");
				CharSequence cs = Html.fromHtml(chapter);
				txt.setText(cs.toString());
				txtTitle.setText(WeldeDexApp.getChapterNames().get(INDEX));
			}
			if(INDEX == 0){
				imgPrev.setVisibility(ImageView.INVISIBLE);
				imgFirst.setVisibility(ImageView.INVISIBLE);
				imgNext.setVisibility(ImageView.INVISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}else if(INDEX == WeldeDexApp.getChapterDescriptions().size()-1){
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.INVISIBLE);
				imgLast.setVisibility(ImageView.INVISIBLE);
			}else{
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}
		}else if(v.getId() == R.id.imgLast){
			INDEX = WeldeDexApp.getChapterDescriptions().size()-1;
			chapter = WeldeDexApp.getChapterDescriptions().get(WeldeDexApp.getChapterDescriptions().size()-1);
			chapter = chapter.replaceAll("&amp;rdquo;", "\"");
			chapter = chapter.replaceAll("&amp;ldquo;", "\"");
			chapter = chapter.replaceAll("&amp;lsquo;", "'");
			chapter = chapter.replaceAll("&amp;rsquo;", "'");
			chapter = chapter.replaceAll("&amp;#39;", "'");
			chapter = chapter.replaceAll("&amp;quot;", "\"");

			chapter = chapter.replaceAll("&amp;nbsp;","");
			chapter = chapter.replaceAll("&amp;zwj;","");
			CharSequence cs = Html.fromHtml(chapter);
			txt.setText(cs.toString());
			txtTitle.setText(WeldeDexApp.getChapterNames().get(WeldeDexApp.getChapterNames().size()-1));
			if(INDEX == 0){
				imgPrev.setVisibility(ImageView.INVISIBLE);
				imgFirst.setVisibility(ImageView.INVISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}else if(INDEX == WeldeDexApp.getChapterDescriptions().size()-1){
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.INVISIBLE);
				imgLast.setVisibility(ImageView.INVISIBLE);
			}else{
				imgFirst.setVisibility(ImageView.VISIBLE);
				imgPrev.setVisibility(ImageView.VISIBLE);
				imgNext.setVisibility(ImageView.VISIBLE);
				imgLast.setVisibility(ImageView.VISIBLE);
			}
		}
	}
	
	/**
	 * Class to handle the text size
	 *
	 */
	class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener{
		/**
		 * Starts at the slider's progress, which onCreate has set from the saved size before it
		 * registers this listener.
		 */
		int progress = sizeBar.getProgress();
		@Override
		public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
			// Records every change, from the user or from code, but nothing is applied until the
			// touch ends.
			progress = p;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			SharedPreferences preference = getSharedPreferences(Global.HAJINAJIPREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor edit = preference.edit();
			// Four sp per slider step, with a floor. Progress 2 gives 8, which is below 10, so 12
			// is used; progress 5 gives 20. The chosen size is applied and stored under the key
			// that onCreate reads.
			if((progress*4) < 10){
				txt.setTextSize(12);
				edit.putInt(Global.textsize, 12);
			}else{
				txt.setTextSize(progress*4);
				edit.putInt(Global.textsize, progress*4);
			}
			// apply() writes the preference in the background, so the UI thread does not wait on
			// storage.
			edit.apply();
		}
		
	}
	
	/**
	 * Class to perform asynctask to get the chapter from service
	 *
	 */
	public class GetChapterByIdAsyncTask extends AsyncTask<String, String, String>{
		/**
		 * Raw response text, set on the background thread and read in onPostExecute.
		 */
		String jsonStr;
		JSONObject json;
		/**
		 * Created with the activity, shown in onPreExecute, and dismissed first thing in
		 * onPostExecute.
		 */
		private CustomProgressDialog Dialog = new CustomProgressDialog(ChapterActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(Html.fromHtml("Please Wait Loading Content.."));
			Dialog.setCanceledOnTouchOutside(false);
			// Not cancelable, so the screen stays blocked until the request returns.
			Dialog.setCancelable(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonParser parser = new JsonParser();
			ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			// Both the chapter id and the search string are sent as named parameters whose keys
			// come from Webservices.
			list.add(new BasicNameValuePair(Webservices.CHAPID, ChapId));
			list.add(new BasicNameValuePair(Webservices.SEARCHSTRING, SEARCH));
			jsonStr = parser.getJSONFromUrlWithParams("https://www.chapters-service.example/webservice.asmx/GetChapterContentByChapterID", list);
			// The result travels through jsonStr, not through the return value.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Dialog.dismiss();
			//strip the XML wrapper around the JSON
			jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>","");
			jsonStr = jsonStr.replace("<string xmlns=\"Weldedex\">","");
			jsonStr = jsonStr.replace("</string>","");
			try{
				// After stripping, the body must be a JSON array. Only its first object supplies
				// the name and description.
				JSONArray jArray = new JSONArray(jsonStr);
				ChapName = jArray.getJSONObject(0).getString("NAME");
				ChapDesc = jArray.getJSONObject(0).getString("Description");
				
				//Special character
				chapter = ChapDesc.replaceAll("&amp;rdquo;", "\"");
				chapter = chapter.replaceAll("&amp;ldquo;","\"");
				chapter = chapter.replaceAll("&amp;nbsp;","");
				chapter = chapter.replaceAll("&amp;lsquo;","'");
				chapter = chapter.replaceAll("&amp;rsquo;", "'");
				chapter = chapter.replaceAll("&amp;#39;","'");
				chapter = chapter.replaceAll("&amp;quot;","\"");
				chapter = chapter.replaceAll("&amp;zwj;","");
				//highlight the searched text
				chapter = chapter.replaceAll(Pattern.quote(SEARCH), Matcher.quoteReplacement("<font color='#EE0000'>"+SEARCH+"</font>"));
				CharSequence cs = Html.fromHtml(chapter);
				// TextUtils.concat keeps the spans, so the highlight colour survives. The other
				// paths flatten to a plain string instead.
				txt.setText(TextUtils.concat(cs, "\n\n\n"));
				txtTitle.setText(ChapName);
			}catch(Exception e){
				// Any parse or rewrite failure leaves the title and text unchanged and only prints
				// the stack trace.
				e.printStackTrace();
			}
		}
		
	}

}
