/*
 * Covers search from the search page to the hits. The search page is a JavaScript-enabled WebView.
 * Both its bridge named Android and its native button start the result screen, with the term under
 * the search extra. results(term) opens that screen directly. The tests check the hit count, each
 * row's kind and the screen each kind opens. They also check the marked term in a chapter hit, the
 * message for no hits, and that the adapter decodes percent-encoded book names.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.click;
import static com.weldedex.app.Screens.next;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.row;
import static com.weldedex.app.Screens.started;
import static com.weldedex.app.Screens.strings;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		// Runs before any screen opens, so the result screen's fetch has ended by the time open()
		// returns.
		Screens.online();
	}

	private static SearchResultActivity results(String term) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		// The term travels under the search extra, the same key the search page puts it under.
		intent.putExtra("search", term);
		return open(SearchResultActivity.class, intent);
	}

	@Test
	public void searchPageHandsTheTermOnByItsBridgeAndItsButton() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtSearch).performClick();
		load page = next(home, load.class);
		WebView web = page.findViewById(R.id.webview);
		assertEquals("https://www.search-portal.example/NewSearch.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// false means the WebView loads this link itself and the app does not take it over.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://search-portal.example/search.html?q=en"));

		((load.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showToast("Evening");
		assertEquals("Evening", started(page, SearchResultActivity.class).getStringExtra("search"));

		((EditText) page.findViewById(R.id.etSearchbar)).setText("en");
		// The native button reads the text field and starts a search with its contents.
		page.findViewById(R.id.tvButton).performClick();
		assertEquals("en", started(page, SearchResultActivity.class).getStringExtra("search"));
	}

	@Test
	public void eachKindOfHitOpensItsScreen() {
		SearchResultActivity screen = results("en");
		// Three hits for en, shown as text.
		assertEquals("3", text(screen, R.id.txtSearchCountNum));
		ListView list = screen.findViewById(R.id.lvResultListing);
		// Row 0 is a book hit, row 1 a topic hit and row 2 a chapter hit from First Book.
		assertEquals("Garden Notes", text(row(list, 0), R.id.txtName));
		assertEquals("Read Book", text(row(list, 0), R.id.txtCategory));
		assertEquals("Read Topic", text(row(list, 1), R.id.txtCategory));
		assertEquals("First Book", text(row(list, 2), R.id.txtBookName));

		click(list, 0);
		// A book hit goes to the topic listing and passes its book id.
		assertEquals("2", started(screen, TopicListingActivity.class).getStringExtra("bookid"));
		click(list, 1);
		ChapterListingActivity chapters = next(screen, ChapterListingActivity.class);
		assertEquals("Patience", text(chapters, R.id.txtChapterTitle));
		// The result screen stays open, so later rows can still be clicked after earlier hits
		// opened screens.
		click(list, 2);
		ChapterActivity chapter = next(screen, ChapterActivity.class);
		assertEquals("Evening", text(chapter, R.id.txtChapterDisplayTitle));
		TextView body = chapter.findViewById(R.id.txtChapter);
		assertTrue(body.getText().toString().startsWith("The Evening comes \"slowly\""));
		Spanned marked = (Spanned) body.getText();
		// Exactly one colour span marks the search term in the chapter text, and it covers just
		// en.
		ForegroundColorSpan[] marks = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		assertEquals("en", marked.subSequence(marked.getSpanStart(marks[0]), marked.getSpanEnd(marks[0])).toString());
	}

	@Test
	public void noHitsSaySo() {
		SearchResultActivity screen = results("xyz");
		assertEquals("Sorry no Search Result found for xyz", text(screen, R.id.txtNoSearchResult));
		// 0 is View.VISIBLE, so the no-result message is shown.
		assertEquals(0, screen.findViewById(R.id.txtNoSearchResult).getVisibility());
	}

	@Test
	public void hitRowShowsItsEncodedNamesDecoded() {
		// Builds the adapter directly from one-item lists, with the no-hit screen as its first
		// argument. %20 in the book name must show as a space.
		SearchResultAdapter adapter = new SearchResultAdapter(results("xyz"), strings("Evening"), strings("Chapter"),
				strings("First%20Book"));
		assertEquals("First Book", text(adapter.getView(0, null, null), R.id.txtBookName));
	}
}
