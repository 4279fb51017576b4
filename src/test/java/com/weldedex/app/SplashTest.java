/*
 * Checks the splash screen. Creating it replaces the monospace default typeface. Only after one
 * second of main-looper time does it start the home screen and finish itself. The home screen is
 * then built from the Intent the splash sent, to check that its tiles show their labels.
 */
package com.weldedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.weldedex.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void splashSetsFontAndOpensHomeAfterOneSecond() {
		// Kept so the test can prove that setup swaps the static Typeface.MONOSPACE for another
		// object.
		Typeface before = Typeface.MONOSPACE;
		WeldeDexSplashActivity splash = Robolectric.setupActivity(WeldeDexSplashActivity.class);
		assertNotSame(before, Typeface.MONOSPACE);

		// Nothing starts before the delay has passed.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// Advances the main looper by one second so the delayed start runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the splash's own Intent, so the home screen starts as it would after the
		// splash.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
		assertEquals("Books", ((TextView) home.findViewById(R.id.txtBooks)).getText().toString());
		assertEquals("My Drive", ((TextView) home.findViewById(R.id.txtMyDrive)).getText().toString());
	}
}
