/*
 * Exercises reading a topic. setUp opens the chapter listing for topic 10 with the server online.
 * chapter(position) clicks a row and opens the chapter screen that click started. The tests page
 * through the chapters with the first, previous, next and last buttons and check which buttons are
 * hidden at each end. Others check that an empty topic and an unusable answer both leave the list
 * empty. The last checks that a size chosen on the slider carries over to the next chapter opened.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.click;
import static com.weldedex.app.Screens.next;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.tap;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * setUp opens this listing afresh before every test, and chapter() reads the Intents it
	 * started.
	 */
	private ChapterListingActivity chapters;

	@Before
	public void setUp() {
		Screens.online();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterListingActivity.class);
		// Topic id and name go in as strings under these keys. The name becomes the listing's
		// title, as the empty-name case below shows.
		intent.putExtra("topicid", "10");
		intent.putExtra("topicname", "Patience");
		chapters = open(ChapterListingActivity.class, intent);
	}

	private ChapterActivity chapter(int position) {
		click((ListView) chapters.findViewById(R.id.lvChpaterListing), position);
		// next() also asserts that the started screen is ChapterActivity, so a click that opens
		// nothing fails here.
		return next(chapters, ChapterActivity.class);
	}

	private static int shown(ChapterActivity screen, int id) {
		// Returns the visibility as an int, for comparison with View.VISIBLE and View.INVISIBLE.
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void chapterShowsItsTextAndPagesThroughTheTopic() {
		ChapterActivity screen = chapter(0);
		assertEquals("Morning", text(screen, R.id.txtChapterDisplayTitle));
		// Compared after trim, so whitespace around the body text does not matter.
		assertEquals("It's a quiet Morning full of \"light\".", text(screen, R.id.txtChapter).trim());
		// On the first chapter the first and previous buttons are hidden and next is shown.
		assertEquals(View.INVISIBLE, shown(screen, R.id.imgFirst));
		assertEquals(View.INVISIBLE, shown(screen, R.id.imgPrev));
		assertEquals(View.VISIBLE, shown(screen, R.id.imgNext));

		tap(screen.findViewById(R.id.imgNext));
		assertEquals("Evening", text(screen, R.id.txtChapterDisplayTitle));
		assertEquals("The Evening comes \"slowly\" andcalmly.", text(screen, R.id.txtChapter).trim());
		assertEquals(View.VISIBLE, shown(screen, R.id.imgPrev));
		assertEquals(View.VISIBLE, shown(screen, R.id.imgLast));

		// Last jumps from the second chapter to the topic's final one, Kindness, where the next
		// and last buttons are hidden.
		tap(screen.findViewById(R.id.imgLast));
		assertEquals("Kindness", text(screen, R.id.txtChapterDisplayTitle));
		assertEquals("Kindness is the teacher's oldest lesson.", text(screen, R.id.txtChapter).trim());
		assertEquals(View.INVISIBLE, shown(screen, R.id.imgNext));
		assertEquals(View.INVISIBLE, shown(screen, R.id.imgLast));

		tap(screen.findViewById(R.id.imgPrev));
		assertEquals("Evening", text(screen, R.id.txtChapterDisplayTitle));
		tap(screen.findViewById(R.id.imgFirst));
		assertEquals("Morning", text(screen, R.id.txtChapterDisplayTitle));
		assertEquals(View.INVISIBLE, shown(screen, R.id.imgFirst));
	}

	@Test
	public void topicWithNoChaptersOrABadAnswerListsNone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterListingActivity.class);
		intent.putExtra("topicid", "11");
		intent.putExtra("topicname", "");
		ChapterListingActivity empty = open(ChapterListingActivity.class, intent);
		ListView list = empty.findViewById(R.id.lvChpaterListing);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", text(empty, R.id.txtChapterTitle));

		// Builds a task on the empty listing without running it. It then sets the raw answer to
		// text that is not a chapter list and calls onPostExecute directly. The list must stay
		// empty rather than fail.
		ChapterListingActivity.GetChaptersAsyncTask task = empty.new GetChaptersAsyncTask();
		task.jsonStr = "Not found";
		// The argument is null because the test supplies the answer through jsonStr.
		task.onPostExecute(null);
		assertEquals(0, list.getAdapter().getCount());
	}

	private static void slide(ChapterActivity screen, int progress) {
		SeekBar bar = screen.findViewById(R.id.seekBar1);
		bar.setProgress(progress);
		// Firing onStopTrackingTouch stands for the user letting go, which is when the screen
		// reads the slider.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void textSizeIsKeptForTheNextChapterOpened() {
		ChapterActivity screen = chapter(0);
		// The size before any slide is 12.
		assertEquals(12f, ((TextView) screen.findViewById(R.id.txtChapter)).getTextSize(), 0.01);
		// Position 5 gives 20, while position 2 below gives 12, the same as the starting size.
		slide(screen, 5);
		assertEquals(20f, ((TextView) screen.findViewById(R.id.txtChapter)).getTextSize(), 0.01);

		// A newly opened ChapterActivity picks up both the size and the slider position left by
		// the previous one, so the choice outlives a single activity.
		ChapterActivity other = chapter(2);
		assertEquals(20f, ((TextView) other.findViewById(R.id.txtChapter)).getTextSize(), 0.01);
		assertEquals(5, ((SeekBar) other.findViewById(R.id.seekBar1)).getProgress());
		// A touch that leaves the slider where it is keeps the size.
		slide(other, 5);
		assertEquals(20f, ((TextView) other.findViewById(R.id.txtChapter)).getTextSize(), 0.01);

		slide(other, 2);
		assertEquals(12f, ((TextView) other.findViewById(R.id.txtChapter)).getTextSize(), 0.01);
	}
}
