/*
 * Lists the topics of one book and opens a topic's chapters on tap. onCreate reads the book id and
 * name from the extras and, when online, starts GetTopicsAsyncTask. That task posts the book id to
 * the topics service in the background. Then, on the main thread, it strips the XML wrapper from
 * the reply, fills three parallel lists and sets a TopicListAdapter. The click listener reads
 * topicIds and topicName at the tapped position, so both lists must keep the reply's row order.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListingActivity extends Activity {

	private String BookId;
	private TextView txtBook;
	private ListView topicList;
	/**
	 * Parallel lists filled together for each reply row. Index n of each describes the n-th topic.
	 */
	private ArrayList<String> topicName;
	private ArrayList<String> topicIds;
	private ArrayList<String> chapCount;
	
	private TopicListAdapter adapter;
	private ConnectionDetector cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topiclisting_layout);
			
		Intent i = getIntent();

		topicList = (ListView)findViewById(R.id.lvTopicListing);
		txtBook = (TextView)findViewById(R.id.txtTopicTitle);
		
		// Without extras BookId stays null and is sent that way, and the title keeps the layout's
		// text.
		if(i.getExtras()!=null)
		{
			BookId = i.getStringExtra("bookid");
			txtBook.setText(i.getStringExtra("bookname"));
		}
		
		cd =new ConnectionDetector(TopicListingActivity.this);
		
		// Without a connection only an alert is shown, and the list never gets an adapter.
		if(cd.isConnectingToInternet())
			new GetTopicsAsyncTask().execute();
		else
			Global.showDialog(TopicListingActivity.this, "No internet connection available.", "Alert");				
	
		topicList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Intent i = new Intent(TopicListingActivity.this,ChapterListingActivity.class);
				i.putExtra("topicid", topicIds.get(position));
				i.putExtra("topicname", topicName.get(position));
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
	
	public class GetTopicsAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Not cancelable, so the screen waits until onPostExecute dismisses it.
         */
        private CustomProgressDialog Dialog = new CustomProgressDialog(TopicListingActivity.this);
        JSONObject json;
        String jsonStr;
            
        @Override
        protected void onPreExecute() {
        	Dialog.setMessage(Html.fromHtml("Please Wait Loading Topics.."));
        	Dialog.setCanceledOnTouchOutside(false);
    		Dialog.setCancelable(false);
    		Dialog.show();
        }
     @Override
	protected String doInBackground(String... Str) 
	{		
			JsonParser jParser = new JsonParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(Webservices.GETALLTOPIC_BOOKID,BookId));
		
			// Getting JSON from URL
			jsonStr = jParser.getJSONFromUrlWithParams(Webservices.MAINURL+Webservices.GETALLALLTOPICSBYBOOK, params);
		return null;				
	}
	@Override
	protected void onPostExecute(String file_url) 
	{	
		Dialog.dismiss();
		
		// The reply is a JSON array wrapped in an XML string element. Removing the declaration and
		// the tags leaves text that JSONArray can parse.
		jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
		jsonStr = jsonStr.replace("<string xmlns=\"Weldedex\">", "");
		jsonStr = jsonStr.replace("</string>", "");

		try 
		{
			JSONArray jArr = new JSONArray(jsonStr);

			// Fresh lists are made on each completion, so a repeated load does not append to the
			// old rows.
			topicName = new ArrayList<String>();
			topicIds  = new ArrayList<String>();			
			chapCount = new ArrayList<String>();
			
			// A row missing TopicID, TopicName or CHAPTERCOUNT throws and ends the loop, keeping
			// the rows added before it.
			for (int i = 0; i < jArr.length(); i++) 
			{
				topicIds.add(jArr.getJSONObject(i).getString("TopicID"));				
				topicName.add(jArr.getJSONObject(i).getString("TopicName"));				
				chapCount.add(jArr.getJSONObject(i).getString("CHAPTERCOUNT"));				
				
		    }

			} catch (JSONException e) {
			e.printStackTrace();
			}
			
			// The adapter is set outside the try, so it also runs after a JSONException, with
			// whatever the lists hold by then. chapCount goes only to the adapter, not to the
			// click handler.
			adapter = new TopicListAdapter(TopicListingActivity.this, topicName,chapCount);
			topicList.setAdapter(adapter);
	    } 
	}
}
