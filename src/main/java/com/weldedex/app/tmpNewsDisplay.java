/*
 * Displays one news item: the newsname extra becomes the heading, and the newsdesc HTML is loaded
 * into a WebView after the double-escaped entities in it are replaced or removed.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.CustomProgressDialog;

public class tmpNewsDisplay extends Activity {

	private Typeface tpf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tmpnewsdisp_layout);

		Intent i = getIntent();
		String newsDesc = Html.fromHtml(i.getStringExtra("newsdesc")).toString();

		newsDesc = newsDesc.replaceAll("&nbsp","");

		WebView web =(WebView)findViewById(R.id.webNews);
		TextView txtTitle = (TextView)findViewById(R.id.txtNewsWebTitle);

		// The heading uses a font loaded from the app's assets.
		tpf = Typeface.createFromAsset(this.getAssets(), "fonts/gabriola.ttf");
		txtTitle.setTypeface(tpf);

		// The WebView is set up and loaded only when the intent carries extras.
		if(i.getExtras()!= null)
		{
			// Lets scripts inside the news body run.
			web.getSettings().setJavaScriptEnabled(true);
			
			//setting the webviewclient
			web.setWebViewClient(new WebViewClient(){
		            
		            CustomProgressDialog prDialog;
		            
		            @Override
		            public void onPageStarted(WebView view, String url, Bitmap favicon) {
		                super.onPageStarted(view, url, favicon);
		            }
		            @Override
		            public void onPageFinished(WebView view, String url) {
		                super.onPageFinished(view, url);
		            }
			});

			// The body holds double-escaped entities. Each one is turned into a plain quote or
			// removed before loading, so "&amp;rsquo;s" becomes "'s". The patterns contain no
			// regex metacharacters, so replaceAll matches them literally.
			web.loadDataWithBaseURL("",
					i.getStringExtra("newsdesc")
							.replaceAll("&amp;ldquo;","\"").replaceAll("&amp;lsquo;","'")
							.replaceAll("&amp;rsquo;","'")
							.replaceAll("&amp;#39;","'")
							.replaceAll("&amp;quot;","\"")
							.replaceAll("&amp;nbsp;","")
							.replaceAll("&amp;zwj;","")
					,"text/html", "UTF-8", "");

  			// The heading is set only on this path, so without extras it keeps the layout's text.
  			txtTitle.setText(i.getStringExtra("newsname"));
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
