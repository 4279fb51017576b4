/*
 * Opens a title-less window, fills it from the about layout and sets its heading in the Gabriola
 * font loaded from the app's assets.
 */
package com.weldedex.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.weldedex.R;

/**
 * Shows a few lines about the app, in a dialog-themed window.
 */
public class AboutUsDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutus_layout);
		Typeface tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		((TextView) findViewById(R.id.txtAboutTitle)).setTypeface(tpf);
	}
}
