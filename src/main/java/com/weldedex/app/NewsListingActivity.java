/*
 * Loads news from a web service, lists the titles, and opens a detail screen with the description
 * when a row is tapped. With a connection, onCreate starts GetNewsAsyncTask. The task shows a
 * blocking progress dialog and fetches the raw text on a background thread. Back on the main
 * thread it strips an XML wrapper, parses a JSON array into three parallel lists and installs the
 * adapter. Without a connection only an alert appears; the list never gets an adapter, so it has
 * no rows to tap.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListingActivity extends Activity {

	private ListView newslist;
	private Typeface tpf;
	private ConnectionDetector cd;
	private TextView txtTitle;
	private TopicListAdapter adapter;
	
	/**
	 * Parallel lists filled in the same loop pass, so one index refers to the same news item in
	 * each; they stay null until the task parses a response.
	 */
	private ArrayList<String> newsTitle,desc,newsIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.newslisting_layout);
		
		newslist = (ListView) findViewById(R.id.lvNewsListing);
		cd = new ConnectionDetector(this);
		txtTitle = (TextView) findViewById(R.id.txtNewslisttitle);
		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		txtTitle.setTypeface(tpf);
		
		if (cd.isConnectingToInternet()) {
			new GetNewsAsyncTask().execute();
		}else{
			Global.showDialog(NewsListingActivity.this, "No internet connection available.", "Alert");
		}
		
		newslist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				
				// position indexes desc and newsTitle directly, which matches the rows because the
				// adapter was built from those same two lists in the same order.
				Intent display = new Intent(NewsListingActivity.this, tmpNewsDisplay.class);
				display.putExtra("newsdesc", desc.get(position));
				display.putExtra("newsname", newsTitle.get(position));
				startActivity(display);
				
			}

		});
	}
	
	

	public class GetNewsAsyncTask extends AsyncTask<String, String, String>{
		
		/**
		 * Carries the fetched text from doInBackground to onPostExecute; doInBackground returns
		 * null, and the real result travels through this field.
		 */
		String jsonStr;
		JSONObject json;
		private CustomProgressDialog Dialog = new CustomProgressDialog(NewsListingActivity.this);
		
		@Override
		protected void onPreExecute() { 

			Dialog.setMessage(Html.fromHtml("Please Wait Loading News.."));
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.setCancelable(false);
			Dialog.show();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			
			JsonParser jParser = new JsonParser();
			jsonStr = jParser.getJSONFromUrl(Webservices.MAINURL+ Webservices.GETALLNEWS);
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Dismissed first so the dialog closes even when parsing fails afterwards.
			Dialog.dismiss();
			
			// Strip the XML wrapper around the JSON payload
			jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			// For example, <?xml version="1.0" encoding="utf-8"?><string
			// xmlns="Weldedex">[{"NewsID":"1",...}]</string> becomes the bare [{"NewsID":"1",...}]
			// that JSONArray accepts; only these exact strings are removed, and a wrapper written
			// any other way stays in the text.
			jsonStr= jsonStr.replace("<string xmlns=\"Weldedex\">", "");
			jsonStr=jsonStr.replace("</string>", "");
			
			try {
				JSONArray jarray = new JSONArray(jsonStr);
				
				newsTitle = new ArrayList<String>();
				newsIds = new ArrayList<String>();
				desc = new ArrayList<String>();
				
				for (int i = 0; i < jarray.length(); i++) {
					newsIds.add(jarray.getJSONObject(i).getString("NewsID"));
					newsTitle.add(jarray.getJSONObject(i).getString("Title"));
					desc.add(jarray.getJSONObject(i).getString("Description"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			adapter = new TopicListAdapter(NewsListingActivity.this, newsTitle, desc);
			newslist.setAdapter(adapter);
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tpf = null;
		System.gc();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

}
