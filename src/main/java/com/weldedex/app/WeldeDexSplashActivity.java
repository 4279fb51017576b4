/*
 * Shows the splash layout for one second, then starts HomeScreenActivity and finishes itself. The
 * default font override runs before the layout is set.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.weldedex.R;
import com.weldedex.global.FontsOverride;

public class WeldeDexSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FontsOverride.setDefaultFont(WeldeDexSplashActivity.this,
				"MONOSPACE", "fonts/SHRUTI.TTF");
		setContentView(R.layout.splash_layout);
		// Handler() binds to this thread's looper, so the runnable runs on the main thread after
		// 1000 ms.
		new Handler().postDelayed(new StartHomeRunnable(), 1000L);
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

	class StartHomeRunnable implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent(WeldeDexSplashActivity.this,
					HomeScreenActivity.class);
			startActivity(intent);
			// Finishing takes the splash out of the back stack, so Back from the home screen does
			// not return here.
			finish();
		}
	}
}
