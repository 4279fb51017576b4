/*
 * Drives the news flow with the server online: the news tile starts the news listing, and the
 * listing's first row starts the display screen. The helper newsItem walks that path and returns
 * the Intent the listing sent. One test reopens that Intent as the web display. The other swaps
 * its class so the same item opens in the text display with a size bar.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.click;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.row;
import static com.weldedex.app.Screens.started;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		// Runs before any screen opens, so that each listing's fetch has ended by the time open()
		// returns.
		Screens.online();
	}

	private static Intent newsItem() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtNews).performClick();
		NewsListingActivity news = open(NewsListingActivity.class, started(home, NewsListingActivity.class));
		ListView list = news.findViewById(R.id.lvNewsListing);
		// Checks that the listing holds both news items before the click, so a failed fetch shows
		// up here and not later at started().
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("New books", text(row(list, 1), R.id.txtTopicName));
		click(list, 0);
		return started(news, tmpNewsDisplay.class);
	}

	@Test
	public void newsTileListsNewsAndARowShowsIt() {
		tmpNewsDisplay screen = open(tmpNewsDisplay.class, newsItem());
		assertEquals("Library opens", text(screen, R.id.txtNewsWebTitle));
		String page = shadowOf((android.webkit.WebView) screen.findViewById(R.id.webNews)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("The <b>library</b> opens on Monday."));
	}

	@Test
	public void newsDisplayShowsTheTextWithItsSizeBar() {
		// setClass changes only the target and keeps the extras the listing put on the Intent, so
		// the text display gets the same news item.
		Intent intent = newsItem().setClass(org.robolectric.RuntimeEnvironment.getApplication(), NewsDisplayActivity.class);
		NewsDisplayActivity screen = open(NewsDisplayActivity.class, intent);
		assertEquals("Library opens", text(screen, R.id.txtChapterDisplayTitle));
		TextView body = screen.findViewById(R.id.txtChapter);
		assertEquals("The library opens on Monday.", body.getText().toString().trim());
		SeekBar bar = screen.findViewById(R.id.seekBar1);
		// Each pair is a slider position and the text size expected once the touch ends: 4 gives
		// 40, 1 gives 15 and 0 gives 10. The last pair leaves 10 for the reopen check below.
		int[][] sizes = { { 4, 40 }, { 1, 15 }, { 0, 10 } };
		for (int[] size : sizes) {
			bar.setProgress(size[0]);
			// After setProgress the listener is fired by hand, as a finished drag would fire it.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(size[1], body.getTextSize(), 0.01);
		}
		// A new activity opened with the same Intent is expected to show 10, the size left by the
		// final pair.
		NewsDisplayActivity again = open(NewsDisplayActivity.class, intent);
		assertEquals(10, ((TextView) again.findViewById(R.id.txtChapter)).getTextSize(), 0.01);
	}
}
