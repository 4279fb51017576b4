/*
 * Robolectric tests that walk from the home screen through categories, books, topics and chapters
 * against the web service answers. They also check what BookSqlLiteHelper stores and when
 * CategoryListing fetches again. Screens helpers open activities, follow the activity each one
 * started and read row texts. Every test starts online, and the counts checked after a fetch rely
 * on the helper reading the same database the screens write.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.click;
import static com.weldedex.app.Screens.next;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.row;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.weldedex.R;
import com.weldedex.global.Book;
import com.weldedex.global.BookSqlLiteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import storage.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	/**
	 * The category name compared with a list row and with the Quran listing title.
	 */
	private static final String QURAN = "\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6";
	private final BookSqlLiteHelper helper = new BookSqlLiteHelper(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		Screens.online();
	}

	/**
	 * Taps the Books tile on a fresh home screen and returns the CategoryListing it started, which
	 * fetches and stores the books.
	 */
	private CategoryListing categories() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtBooks).performClick();
		return next(home, CategoryListing.class);
	}

	/**
	 * Saves a book without the server. Its store link is the name plus .pdf, so "Stored" gives
	 * Stored.pdf, which the refresh test looks up.
	 */
	private void store(String id, String name, String category) {
		Book book = new Book();
		book.setId(id);
		book.setName(name);
		book.setCategory(category);
		book.setStorelink(name + ".pdf");
		helper.addBook(book);
	}

	/**
	 * The answer holds three books in two categories: Guidance with two and the QURAN category
	 * with one. The screen therefore shows 2, and each row shows its own count.
	 */
	@Test
	public void booksTileFetchesStoresAndListsCategories() {
		CategoryListing screen = categories();
		ListView list = screen.findViewById(R.id.lvCategoryListing);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Guidance", text(row(list, 0), R.id.txtTopicName));
		assertEquals("Books(2)", text(row(list, 0), R.id.txtChapCount));
		assertEquals(QURAN, text(row(list, 1), R.id.txtTopicName));
		assertEquals("Books(1)", text(row(list, 1), R.id.txtChapCount));
		assertEquals("2", text(screen, R.id.txtCatCount));
		assertEquals(3, helper.getAllBooks().size());
	}

	@Test
	public void fetchedBooksAreStoredWithTheirLinksAndLookups() {
		categories();
		// Lookup uses the store link with underscores. The pdf link keeps the space and the image
		// name is URL-encoded, so the spaced name finds nothing.
		Book first = helper.getBookbyPdf("First_Book.pdf");
		assertEquals("First Book", first.getName());
		assertEquals("First Book.pdf", first.getPdflink());
		assertEquals("First%20Book.png", first.getImage());
		assertEquals("2", first.getTopicCount());
		assertNull(helper.getBookbyPdf("First Book.pdf"));
		assertEquals("true", helper.getBook("2").getIsIframe());
		// Category matching is case-sensitive.
		assertEquals(2, helper.getAllBooksByCat("Guidance").size());
		assertEquals(0, helper.getAllBooksByCat("guidance").size());

		first.setStatus("true");
		// updateBook returns the number of rows it changed.
		assertEquals(1, helper.updateBook(first));
		assertEquals("true", helper.getBook("1").getStatus());
		// Adding another book with id 1 leaves the first row's name unchanged.
		store("1", "Other", "Guidance");
		assertEquals("First Book", helper.getBook("1").getName());
		helper.deleteAll();
		assertTrue(helper.getAllBooks().isEmpty());
	}

	@Test
	public void storedBooksListOfflineAndRefreshNeedsAConnection() {
		store("5", "Stored", "Poems");
		Screens.offline();
		CategoryListing screen = open(CategoryListing.class);
		ListView list = screen.findViewById(R.id.lvCategoryListing);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Poems", text(row(list, 0), R.id.txtTopicName));
		// The stored book is listed without a connection, but refreshing needs one.
		screen.findViewById(R.id.imgCatRefresh).performClick();
		assertEquals("No internet connection available.", Screens.alert());
	}

	@Test
	public void refreshReplacesStoredBooksWithTheServersList() {
		store("5", "Stored", "Poems");
		CategoryListing screen = open(CategoryListing.class);
		// An online refresh drops the stored book and keeps the server's three.
		Screens.tap(screen.findViewById(R.id.imgCatRefresh));
		ListView list = screen.findViewById(R.id.lvCategoryListing);
		assertEquals("Guidance", text(row(list, 0), R.id.txtTopicName));
		assertEquals(3, helper.getAllBooks().size());
		assertNull(helper.getBookbyPdf("Stored.pdf"));
	}

	@Test
	public void resumeFetchesAgainOnlyOnceTheDeadlineHasPassed() {
		store("5", "Stored", "Poems");
		open(CategoryListing.class);
		assertEquals(1, helper.getAllBooks().size());
		// Opening with a stored book does not fetch, yet it sets the deadline more than 29 days
		// ahead: 29 × 86,400,000 ms is 2,505,600,000 ms.
		assertTrue(SharedPreferenceUtil.getLong("CategoryUpdateTime", 0) > System.currentTimeMillis() + 29L * 86400000);

		// Moving the deadline 1 ms into the past makes the next open fetch again and push the
		// deadline forward.
		SharedPreferenceUtil.putValue("CategoryUpdateTime", System.currentTimeMillis() - 1);
		open(CategoryListing.class);
		assertEquals(3, helper.getAllBooks().size());
		assertTrue(SharedPreferenceUtil.getLong("CategoryUpdateTime", 0) > System.currentTimeMillis() + 29L * 86400000);
	}

	@Test
	public void offlineWithNothingStoredSaysSo() {
		Screens.offline();
		open(CategoryListing.class);
		assertEquals("No internet connection available.", Screens.alert());
	}

	@Test
	public void categoriesLeftBeforeTheirFetchEndsDropIt() {
		List<Runnable> fetches = new ArrayList<>();
		// Collects the fetch instead of running it, so it can run after the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		Robolectric.buildActivity(CategoryListing.class).setup().destroy();
		fetches.get(0).run();
		// Delivers the posted result. The database stays empty because the screen is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(helper.getAllBooks().isEmpty());
	}

	@Test
	public void categoriesAreUniqueInFirstSeenOrderWithTheirCounts() {
		CategoryListing screen = Robolectric.buildActivity(CategoryListing.class).get();
		ArrayList<String> cats = new ArrayList<String>(Arrays.asList("A", "B", "A"));
		// Duplicates collapse in first-seen order: [A, B, A] gives [A, B] and the counts Books(2)
		// and Books(1).
		assertEquals(Arrays.asList("A", "B"), screen.getUnique(cats));
		assertEquals(Arrays.asList("Books(2)", "Books(1)"), screen.getBookCounts(cats));
		// An empty input gives null from both methods, not an empty list.
		assertNull(screen.getUnique(new ArrayList<String>()));
		assertNull(screen.getBookCounts(new ArrayList<String>()));
	}

	@Test
	public void categoryListsItsBooksAndTheQuranTitleOpensItsListing() {
		CategoryListing screen = categories();
		ListView cats = screen.findViewById(R.id.lvCategoryListing);
		// The Guidance row opens a BookListingActivity titled with the category and showing its
		// book count.
		click(cats, 0);
		BookListingActivity books = next(screen, BookListingActivity.class);
		assertEquals("Guidance", text(books, R.id.txtBookListTitle));
		assertEquals("2", text(books, R.id.txtBookCountNum));
		ListView list = books.findViewById(R.id.lvBookListing);
		View first = row(list, 0);
		assertEquals("First Book", text(first, R.id.txtBookName));
		assertEquals("2 Topics", text(first, R.id.txtTopics));
		// The first row reads Tap To Read, and the second reads Tap To Download.
		assertEquals("Tap To Read", text(first, R.id.txtReadBook));
		assertEquals("Download", text(first, R.id.txtDownloadBook));
		assertEquals("Tap To Download", text(row(list, 1), R.id.txtReadBook));

		// The QURAN category opens its own listing rather than the book list.
		click(cats, 1);
		QuranListingActivity quran = next(screen, QuranListingActivity.class);
		assertEquals(QURAN, text(quran, R.id.txtQuranListTitle));
	}

	@Test
	public void bookOpensItsTopicsAndATopicItsChapters() {
		CategoryListing screen = categories();
		click((ListView) screen.findViewById(R.id.lvCategoryListing), 0);
		BookListingActivity books = next(screen, BookListingActivity.class);
		click((ListView) books.findViewById(R.id.lvBookListing), 0);
		// The topic screen is titled with the book name, and its first topic shows its count as "3
		// Chapters".
		TopicListingActivity topics = next(books, TopicListingActivity.class);
		assertEquals("First Book", text(topics, R.id.txtTopicTitle));
		ListView list = topics.findViewById(R.id.lvTopicListing);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Patience", text(row(list, 0), R.id.txtTopicName));
		assertEquals("3 Chapters", text(row(list, 0), R.id.txtChapCount));

		click(list, 0);
		// The chapter screen is titled with the topic and lists three chapters, each with its name
		// and a second line.
		ChapterListingActivity chapters = next(topics, ChapterListingActivity.class);
		assertEquals("Patience", text(chapters, R.id.txtChapterTitle));
		ListView rows = chapters.findViewById(R.id.lvChpaterListing);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Chapter 1", text(row(rows, 0), R.id.txtTopicName));
		assertEquals("Morning", text(row(rows, 0), R.id.txtChapCount));
	}
}
