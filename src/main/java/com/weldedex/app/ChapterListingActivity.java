/*
 * Lists the chapters of one topic. A background task sends the topic id from the intent to the
 * chapter service, parses the returned array into parallel lists of ids, names, descriptions and
 * topic names, and binds the names and ids to the list view. Names and descriptions are also
 * stored in WeldeDexApp, where ChapterActivity reads them to step between chapters. A tapped row's
 * position therefore doubles as the index there.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;
import com.weldedex.global.TopicListAdapter;
import com.weldedex.global.Webservices;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public Class to handle the chapter listing
 * This contain all the chapters under the topic
 *
 */
public class ChapterListingActivity extends Activity{
	
	/**
	 * declare the class objects
	 */
	private TextView txtTopic;
	private ListView chapList;
	/**
	 * Stays null when the intent has no extras, and is then sent as the parameter value as is.
	 */
	private String TopicId;
	/**
	 * Parallel lists: index i refers to the same chapter in each, because one loop fills them
	 * together.
	 */
	private ArrayList<String> chapIds,chapName,chapDesc,topicName;
	private TopicListAdapter adapter;
	private ConnectionDetector cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapterlisting_layout);
		Intent in = getIntent();
		chapList = (ListView)findViewById(R.id.lvChpaterListing);
		txtTopic = (TextView)findViewById(R.id.txtChapterTitle);
		if(in.getExtras() != null){
			TopicId = in.getStringExtra("topicid");
			txtTopic.setText(in.getStringExtra("topicname"));
		}
		cd = new ConnectionDetector(ChapterListingActivity.this);
		// Without a connection the task never runs, so no adapter is set and the list stays empty.
		if(cd.isConnectingToInternet())
			new GetChaptersAsyncTask().execute();
		else
			Global.showDialog(ChapterListingActivity.this, "No internet connection available.", "Alert");
		chapList.setOnItemClickListener(new ChapterItemClickListener());
	}

	
	/**
	 * Override the ondestroy method
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}
	
	/**
	 * Override the onpause method
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}



	/**
	 * This is used to get all the chapter under the topic.
	 */
	public class GetChaptersAsyncTask extends AsyncTask<String, String, String>{
		String jsonStr;
		JSONObject json;
		private CustomProgressDialog Dialog = new CustomProgressDialog(ChapterListingActivity.this);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(Html.fromHtml("Please Wait Loading Chapters.."));
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.setCancelable(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonParser parser = new JsonParser();
			ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair(Webservices.GETALLCHAPTERS_TOPICID, TopicId));
			// The endpoint is built from Webservices constants, and the topic id is the only
			// parameter.
			jsonStr = parser.getJSONFromUrlWithParams(Webservices.MAINURL+Webservices.GETALLALLCHAPTERSBYTOPIC, list);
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
				// The lists are created before parsing, so they are non-null for the code after
				// the try even when parsing fails. A failure partway through keeps the earlier
				// entries and skips storing them in WeldeDexApp.
				chapIds = new ArrayList<String>();
				chapDesc = new ArrayList<String>();
				chapName = new ArrayList<String>();
				topicName = new ArrayList<String>();
				JSONArray jArray = new JSONArray(jsonStr);
				for(int i=0;i<jArray.length();i++){
					chapIds.add(jArray.getJSONObject(i).getString("ChapterID"));
					chapName.add(jArray.getJSONObject(i).getString("NAME"));
					chapDesc.add(jArray.getJSONObject(i).getString("DESCRIPTION"));
					topicName.add(jArray.getJSONObject(i).getString("TopicName"));
				}
				// Published in the same order as the rows, so ChapterActivity's INDEX lines up
				// with the tapped position.
				WeldeDexApp.setChapterDescriptions(chapDesc);
				WeldeDexApp.setChapterNames(chapName);
			}catch(JSONException e){
				e.printStackTrace();
			}
			// With no "topicname" extra, the title falls back to the first chapter's TopicName, if
			// there is a chapter.
			if(txtTopic.getText().toString().equalsIgnoreCase("") && topicName.size() > 0)
				txtTopic.setText(topicName.get(0));
			// The adapter gets names for display and ids alongside them; descriptions stay in this
			// activity for the click handler.
			adapter = new TopicListAdapter(ChapterListingActivity.this, chapName,chapIds);
			chapList.setAdapter(adapter);
		}

	}

	/**
	 * This is used to open the selected chapter.
	 */
	class ChapterItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent myIntent = new Intent(ChapterListingActivity.this,ChapterActivity.class);
			// The position goes as a string because ChapterActivity reads it with getStringExtra
			// and Integer.parseInt.
			myIntent.putExtra("chapindex", ""+position);
			myIntent.putExtra("chapdesc", chapDesc.get(position));
			myIntent.putExtra("chapname", chapName.get(position));
			startActivity(myIntent);
		}

	}

}
