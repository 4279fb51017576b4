/*
 * Shows a title-less screen with a heading in an asset font, and loads the contact page from the
 * web into its WebView.
 */
package com.weldedex.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldedex.R;

/**
 * Shows the contact page, with its links kept in the WebView.
 */
public class ContactusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactus_layout);
		Typeface tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		((TextView) findViewById(R.id.txtContactTitle)).setTypeface(tpf);
		WebView wv = (WebView) findViewById(R.id.webContact);
		// Without a client of its own, a tapped link would be handed to an outside browser instead
		// of loading here.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl("https://books.example/contactus.html");
	}
}
