/*
 * Runs a search for the text passed in the search extra and lists the matches, each of which opens
 * a screen chosen by its type. onCreate reads the extra, shows the query in the heading and, when
 * online, starts GetResultsAsyncTask. That task posts the query to the search service off the main
 * thread. Back on the main thread, it unwraps the reply, fills five parallel lists and hands three
 * of them to SearchResultAdapter. The click listener reads the same lists by row position, so they
 * must stay aligned index for index.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.weldedex.global.Webservices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends Activity  {
	
	private String SEARCH_STRING;
	private TextView txtTitle,txtNoResult,txtSearchCount,txtSearchCountNum;
	
	/**
	 * Parallel lists: index n in each holds one field of the n-th result row. They stay null until
	 * a non-empty reply arrives.
	 */
	ArrayList<String> name;
	ArrayList<String> id;
	ArrayList<String> category;
	ArrayList<String> bookname;
	ArrayList<String> bookid;
	
    private SearchResultAdapter adapter;
    private ListView searchlist; 
    private ConnectionDetector cd;
    private Typeface tpf;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.searchresult_layout);
		
		searchlist = (ListView)findViewById(R.id.lvResultListing);
		cd = new ConnectionDetector(SearchResultActivity.this);
		tpf = Typeface.createFromAsset(this.getAssets(), "fonts/gabriola.ttf");

		Intent i = getIntent();
		if(i.getExtras() != null)
		{	
			// With extras but no search key the query falls back to the literal test. With no
			// extras at all it stays unset.
			if(i.getExtras().containsKey("search"))
				SEARCH_STRING = i.getStringExtra("search");
			else
				SEARCH_STRING = "test";
		}
		
		txtTitle    = (TextView)findViewById(R.id.txtSearchTitle);
		txtNoResult = (TextView)findViewById(R.id.txtNoSearchResult);
		txtSearchCount   = (TextView)findViewById(R.id.txtSearchCount);
		txtSearchCountNum= (TextView)findViewById(R.id.txtSearchCountNum);

		txtTitle.setTypeface(tpf);
		txtSearchCount.setTypeface(tpf);
		
		// The query is HTML-escaped before it is wrapped in a red font tag, so a query such as a<b
		// shows as text rather than being parsed as markup.
		String strSearchStr = "<font color='#EE0000'>"+TextUtils.htmlEncode(String.valueOf(SEARCH_STRING))+"</font>";
		txtTitle.setText(Html.fromHtml("Search result for "+" " + strSearchStr));
		

		// The task is started only with a connection. Otherwise an alert is shown and the list
		// gets no adapter.
		if(cd.isConnectingToInternet())
			new GetResultsAsyncTask().execute();
		else
			Global.showDialog(SearchResultActivity.this, "No internet connection available.", "Alert");

		searchlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				// The row's FIELDTYPE picks the target, ignoring case. Book opens its topics.
				// Topic opens its chapters with the row ID as the topic id. Chapter opens the
				// chapter and passes from=search and the query along. Any other type does nothing.
				if (category.get(position).equalsIgnoreCase("Book")) {
					Intent i = new Intent(SearchResultActivity.this,TopicListingActivity.class);
					i.putExtra("bookid", bookid.get(position));
					i.putExtra("bookname", bookname.get(position));
					startActivity(i);

				} else if (category.get(position)
						.equalsIgnoreCase("Topic")) {
					Intent i = new Intent(SearchResultActivity.this,ChapterListingActivity.class);
					i.putExtra("topicid", SearchResultActivity.this.id.get(position));
					i.putExtra("topicname", "");
					startActivity(i);

				} else if (category.get(position).equalsIgnoreCase("Chapter")) {
					Intent i = new Intent(SearchResultActivity.this,ChapterActivity.class);
					i.putExtra("id", SearchResultActivity.this.id.get(position));
					i.putExtra("from", "search");
					i.putExtra("searchstr", SEARCH_STRING);
					startActivity(i);

				}		
	        }
		});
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
	
	public class GetResultsAsyncTask extends AsyncTask<String, String, String> {

        /**
         * The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute
         * closes it.
         */
        private CustomProgressDialog Dialog = new CustomProgressDialog(SearchResultActivity.this);
        JSONObject json;
        String jsonStr;
            
        @Override
        protected void onPreExecute() {
            
        	Dialog.setMessage(Html.fromHtml("Please Wait Loading Results.."));        	
            Dialog.setCanceledOnTouchOutside(false);
    		Dialog.setCancelable(false);
    		Dialog.show();
        }
     @Override
	protected String doInBackground(String... Str) 
	{		
			JsonParser jParser = new JsonParser();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			String SEARCHSTR = "";
			
			try {
				SEARCHSTR = URLDecoder.decode(SEARCH_STRING, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			 
			// The query is sent as received, under the parameter name held in
			// Webservices.SEARCHSTRING.
			params.add(new BasicNameValuePair(Webservices.SEARCHSTRING,SEARCH_STRING));
			
			// Getting JSON from URL
			jsonStr = jParser.getJSONFromUrlWithParams(Webservices.MAINURL+Webservices.SEARCH, params);
		return null;				
	}
	@Override
	protected void onPostExecute(String file_url) 
	{	
		Dialog.dismiss();
		
		// The service wraps the JSON array in an XML string element. Removing the declaration and
		// the open and close tags leaves only the array text for JSONArray.
		jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
		jsonStr = jsonStr.replace("<string xmlns=\"Weldedex\">", "");
		jsonStr = jsonStr.replace("</string>", "");

		try 
		{
			JSONArray jArr = new JSONArray(jsonStr);

			if(jArr.length()>0)
			{
				txtNoResult.setVisibility(View.GONE);
				name = new ArrayList<String>();
				id = new ArrayList<String>();
				category = new ArrayList<String>();
				bookname = new ArrayList<String>();
				bookid   = new ArrayList<String>();
				
				// Each row must carry NAME, FIELDTYPE, BOOKNAME, BOOKID and ID. A missing key
				// throws JSONException, which ends the loop before the adapter is set.
				for (int i = 0; i < jArr.length(); i++) 
				{
					name.add(jArr.getJSONObject(i).getString("NAME"));
					category.add(jArr.getJSONObject(i).getString("FIELDTYPE"));
					bookname.add(jArr.getJSONObject(i).getString("BOOKNAME"));
					bookid.add(jArr.getJSONObject(i).getString("BOOKID"));
					id.add(jArr.getJSONObject(i).getString("ID"));
				}
				
				// The count shown is the number of rows read, e.g. a three-element array gives 3.
				txtSearchCountNum.setText(""+name.size());
				
	            adapter = new SearchResultAdapter(SearchResultActivity.this, name, category, bookname);
	            searchlist.setAdapter(adapter);
			}
			else
			{
				txtNoResult.setText("Sorry no Search Result found for "+SEARCH_STRING);
				txtNoResult.setVisibility(View.VISIBLE);
			}

			} catch (JSONException e) {
			e.printStackTrace();
			}
	    } 
	}
}
