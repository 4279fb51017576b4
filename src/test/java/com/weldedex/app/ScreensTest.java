/*
 * Checks the home screen's help, about, gallery and contact tiles, and that MainActivity is
 * declared and starts. Each tile test clicks a tile on the home screen that setUp opened, opens
 * the screen it started with next(), then inspects the loaded page or texts. The help test hands
 * URLs to the page's WebViewClient to see which stay in the WebView and which leave as ACTION_VIEW
 * Intents. The contact tile is tried again with the network turned off.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.next;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.app.weldedex.MainActivity;
import com.weldedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private HomeScreenActivity home;

	@Before
	public void setUp() {
		home = open(HomeScreenActivity.class);
	}

	@Test
	public void helpKeepsItsLinksInsideButSendsMailAndTheDeveloperSiteOut() {
		home.findViewById(R.id.txtHelp).performClick();
		HelpActivity help = next(home, HelpActivity.class);
		WebView web = help.findViewById(R.id.webHelp);
		assertEquals("https://books.example/help.html", shadowOf(web).getLastLoadedUrl());

		// Calls the client directly, as the WebView would for a tapped link; a mail link leaves as
		// an ACTION_VIEW Intent with that URI.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@books.example");
		Intent mail = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(Uri.parse("mailto:help@books.example"), mail.getData());
		// The developer site also leaves the app, though it is a web link.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "https://developer.example/apps");
		assertEquals(Uri.parse("https://developer.example/apps"), shadowOf(help).getNextStartedActivity().getData());

		// A help-site page loads in the same WebView and starts nothing.
		web.getWebViewClient().shouldOverrideUrlLoading(web, "https://books.example/faq.html");
		assertEquals("https://books.example/faq.html", shadowOf(web).getLastLoadedUrl());
		// Because reading an Intent removes it, null also proves that the two earlier Intents were
		// the only ones started.
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	@Test
	public void aboutGalleryAndContactTilesOpenTheirScreens() {
		home.findViewById(R.id.txtAboutUs).performClick();
		AboutUsDialog about = next(home, AboutUsDialog.class);
		assertEquals("About Us", text(about, R.id.txtAboutTitle));
		assertFalse(text(about, R.id.txtAboutText).isEmpty());

		home.findViewById(R.id.txtGallery).performClick();
		GalleryActivity gallery = next(home, GalleryActivity.class);
		assertEquals("Gallery", text(gallery, R.id.txtGalleryTitle));
		assertEquals("https://books.example/gallery.html",
				shadowOf((WebView) gallery.findViewById(R.id.webGallery)).getLastLoadedUrl());

		home.findViewById(R.id.txtContactUs).performClick();
		ContactusActivity contact = next(home, ContactusActivity.class);
		assertEquals("Contact Us", text(contact, R.id.txtContactTitle));
		assertEquals("https://books.example/contactus.html",
				shadowOf((WebView) contact.findViewById(R.id.webContact)).getLastLoadedUrl());

		// With no active network, the tile shows an alert instead of opening the contact screen.
		Screens.offline();
		home.findViewById(R.id.txtContactUs).performClick();
		assertEquals("No internet connection available.", Screens.alert());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void mainActivityIsDeclaredAndStarts() throws Exception {
		// Looks the activity up in the package manager to prove that the manifest declares it.
		// getActivityInfo throws a checked exception when the activity is not found, hence the
		// throws clause.
		ComponentName main = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
		assertEquals(MainActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(main, 0).name);
		// Setup must leave it running, not finishing.
		assertFalse(open(MainActivity.class).isFinishing());
	}
}
