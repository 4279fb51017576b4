/*
 * Shows a fixed help page in a WebView under a title set in the bundled font. MyBrowser routes the
 * links clicked in the page: mailto links and one external site prefix go to other apps through
 * ACTION_VIEW, and all other links load in the same WebView.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldedex.R;

public class HelpActivity extends Activity {
	WebView wv;
	private Typeface tpf;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_layout);
		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		wv = (WebView) findViewById(R.id.webHelp);
		txtTitle = (TextView) findViewById(R.id.txtHelpWebTitle);
		txtTitle.setTypeface(tpf);
		wv.setWebViewClient(new MyBrowser());
		wv.loadUrl("https://books.example/help.html");
		wv.setWebChromeClient(new WebChromeClient());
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

	/**
	 * Both branches return true, which tells the WebView that the load was handled here. Links
	 * handed to other apps leave the page unchanged, and any other link is loaded by the explicit
	 * loadUrl call.
	 */
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")
					|| url.startsWith("https://developer.example")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(browserIntent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}
}
