/*
 * Robolectric tests for what the screens write to and open from external storage. They cover book
 * downloads with their labels, progress and sharing, a failed download, the Quran paras copied
 * from the assets, the My Drive lists, and audio fetched through DownloadManager. setUp empties a
 * fixed folder and makes it the public directory, so files land under its Download folder. Each
 * opened file is checked as a VIEW intent on a FileProvider URI, built from PROVIDER plus the path
 * below WeldeDex.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.click;
import static com.weldedex.app.Screens.next;
import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.row;
import static com.weldedex.app.Screens.started;
import static com.weldedex.app.Screens.strings;
import static com.weldedex.app.Screens.tap;
import static com.weldedex.app.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldedex.R;
import com.weldedex.global.BookListAdapter;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.global.DownloadInfo;
import com.weldedex.global.Global;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private static final String QURAN = "\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6";
	/**
	 * Content URI prefix for files below the WeldeDex folder; appending Books/First_Book.pdf gives
	 * the address that assertViewed expects.
	 */
	private static final String PROVIDER = "content://com.hajinajiapp.provider/weldedex/";

	@Before
	public void setUp() throws Exception {
		Screens.online();
		// As on a device, the public folders lie in the external storage root, which stays where it
		// is from test to test (FileProvider keeps its roots for the process).
		Path root = Paths.get("target", "external-storage").toAbsolutePath();
		// Removes whatever earlier tests left, because the folder is shared between them.
		if (Files.exists(root)) {
			try (Stream<Path> files = Files.walk(root)) {
				// Reverse path order deletes children before their parents, so each directory is
				// empty when its turn comes.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		ShadowEnvironment.setExternalStorageDirectory(root);
		ShadowEnvironment.setExternalStoragePublicDirectory(root);
		// Downloads need mounted storage, as downloadNeedsMountedStorageAndAConnection shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers an activity for VIEW intents of the PDF type, so the screens find an app to
		// open PDFs.
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "viewer";
		viewer.activityInfo.name = "Viewer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType(Global.MIME_TYPE_PDF), viewer);
	}

	/**
	 * Resolves a path under the Download folder of the root set in setUp.
	 */
	private static File downloads(String path) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path);
	}

	/**
	 * Opens the categories while online, which fetches and stores the books, and returns the
	 * screen for the first category, Guidance.
	 */
	private static BookListingActivity guidance() {
		CategoryListing categories = open(CategoryListing.class);
		click((ListView) categories.findViewById(R.id.lvCategoryListing), 0);
		return next(categories, BookListingActivity.class);
	}

	private static void assertViewed(Intent intent, String path, String type) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(PROVIDER + path), intent.getData());
		assertEquals(type, intent.getType());
	}

	@Test
	public void bookIsDownloadedThenOpenedAndShared() throws Exception {
		BookListingActivity books = guidance();
		View row = row((ListView) books.findViewById(R.id.lvBookListing), 0);
		// After the tap, the file must match the served PDF byte for byte. The label must read
		// Open, the progress must be 100 and the share icon must show.
		tap(row.findViewById(R.id.txtDownloadBook));

		File pdf = downloads("WeldeDex/Books/First_Book.pdf");
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/book.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
		assertEquals("Open", text(row, R.id.txtDownloadBook));
		assertEquals(100, ((DownloadInfo) ((ListView) books.findViewById(R.id.lvBookListing)).getAdapter().getItem(0)).getProgress().intValue());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgShare).getVisibility());

		// A second tap on the same label opens the file instead of downloading it again.
		tap(row.findViewById(R.id.txtDownloadBook));
		assertViewed(shadowOf(books).getNextStartedActivity(), "Books/First_Book.pdf", Global.MIME_TYPE_PDF);

		// Sharing wraps an ACTION_SEND carrying the file's content URI in a chooser.
		tap(row.findViewById(R.id.imgShare));
		Intent chooser = shadowOf(books).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse(PROVIDER + "Books/First_Book.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A fresh book list reads the downloaded status "true" back from the database.
		guidance();
		assertEquals("true", new BookSqlLiteHelper(books).getBookbyPdf("First_Book.pdf").getStatus());
	}

	@Test
	public void failedDownloadIsNotShownAsDone() throws Exception {
		BookListingActivity books = guidance();
		File folder = downloads("WeldeDex/Books");
		folder.getParentFile().mkdirs();
		// A one-byte file where the Books folder belongs stops the download from being written.
		Files.write(folder.toPath(), new byte[] { 1 });
		View row = row((ListView) books.findViewById(R.id.lvBookListing), 0);
		tap(row.findViewById(R.id.txtDownloadBook));
		assertEquals("Download failed.", Screens.alert());
		// The row falls back to Download rather than showing Open.
		assertEquals("Download", text(row, R.id.txtDownloadBook));
	}

	/** The row's label once the progress poll has shown the expected text, or after 3 s. */
	private static String shown(View row, String expected) throws InterruptedException {
		// Polls up to 150 times at 20 ms, idling the main looper each time so posted label updates
		// run. The label is returned even if it never matched, so the assertion shows what did
		// appear.
		for (int i = 0; i < 150 && !text(row, R.id.txtDownloadBook).equals(expected); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text(row, R.id.txtDownloadBook);
	}

	@Test
	public void aFinishedDownloadLeavesTheOtherRowsPolling() throws Exception {
		BookListingActivity books = guidance();
		ListView list = books.findViewById(R.id.lvBookListing);
		// Two rows built directly, both with file size 100, without going through the server list.
		BookListAdapter adapter = new BookListAdapter(books, strings("First Book", "Garden Notes"),
				strings("First Book.png", "garden.png"), strings("1", "2"), strings("First Book.pdf", "garden.pdf"),
				new ArrayList<>(Arrays.asList(new DownloadInfo("File 0", 100), new DownloadInfo("File 1", 100))),
				strings("true", "true"), strings("2", "0"), strings("false", "true"));
		// Global download state: a comma-separated list of file names ending in a comma, the book
		// now downloading and its percent.
		WeldeDexApp.setCurrentDownloading("First_Book.pdf,garden.pdf,");
		WeldeDexApp.setCurrentDownloadingBook("First Book");
		WeldeDexApp.setProgress(100);
		assertEquals("Open", shown(adapter.getView(0, null, list), "Open"));

		// Row 0 has finished. Switching the current book to row 1 must still move its label from
		// 50% to Open.
		WeldeDexApp.setCurrentDownloadingBook("Garden Notes");
		WeldeDexApp.setProgress(50);
		View second = adapter.getView(1, null, list);
		assertEquals("50%", shown(second, "50%"));
		WeldeDexApp.setProgress(100);
		assertEquals("Open", shown(second, "Open"));
		// The static state is reset so that later tests see no download in progress.
		WeldeDexApp.setCurrentDownloading("");
		WeldeDexApp.setCurrentDownloadingBook("");
	}

	@Test
	public void downloadNeedsMountedStorageAndAConnection() {
		BookListingActivity books = guidance();
		View row = row((ListView) books.findViewById(R.id.lvBookListing), 0);
		// Unmounted storage is reported first. Then, with storage mounted but offline, the
		// download icon reports the missing connection and no file appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tap(row.findViewById(R.id.txtDownloadBook));
		assertEquals("Please turn off USB storage or insert your SD card and try again", Screens.alert());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.offline();
		tap(row.findViewById(R.id.imgDownload));
		assertEquals("No internet connection available.", Screens.alert());
		assertTrue(!downloads("WeldeDex/Books/First_Book.pdf").exists());
	}

	@Test
	public void bookRowShowsTheThumbnailFromTheServer() throws Exception {
		BookListingActivity books = guidance();
		ImageView image = row((ListView) books.findViewById(R.id.lvBookListing), 0).findViewById(R.id.imgBook);
		// Polls up to 100 times at 50 ms, five seconds in all, for the thumbnail fetched off the
		// main thread. The served image is 16 pixels wide.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void quranParaIsCopiedFromTheAssetsAndOpened() throws Exception {
		// The Quran listing takes the category name from the cat extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuranListingActivity.class).putExtra("cat", QURAN);
		QuranListingActivity quran = open(QuranListingActivity.class, intent);
		quran.findViewById(R.id.linear_quran_listing).performClick();
		ParaListingActivity paras = next(quran, ParaListingActivity.class);
		ListView list = paras.findViewById(R.id.lvParaListing);
		assertEquals(30, list.getAdapter().getCount());
		// Index 29 is the thirtieth para, which is copied from the asset Quran-30.pdf into
		// WeldeDex/para and then opened.
		click(list, 29);
		shadowOf(Looper.getMainLooper()).idle();

		File copy = downloads("WeldeDex/para/Quran-30.pdf");
		try (InputStream asset = paras.getAssets().open("Quran-30.pdf")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		assertViewed(shadowOf(paras).getNextStartedActivity(), "para/Quran-30.pdf", Global.MIME_TYPE_PDF);
	}

	@Test
	public void myDriveListsDownloadedBooksThenTheQuranAndOpensThem() throws Exception {
		// Fetching the books first puts First Book in the database, so its downloaded file can be
		// matched to a name. unknown.pdf matches no book and is not listed.
		guidance();
		File pdf = downloads("WeldeDex/Books/First_Book.pdf");
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), new byte[] { 1 });
		Files.write(downloads("WeldeDex/Books/unknown.pdf").toPath(), new byte[] { 1 });

		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtMyDrive).performClick();
		MyDriveActivity drive = next(home, MyDriveActivity.class);
		drive.findViewById(R.id.txtDwBook).performClick();
		DownloadedBooksActivity books = next(drive, DownloadedBooksActivity.class);
		ListView list = books.findViewById(R.id.lvdownloadedbookListing);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("First Book", text(row(list, 0), R.id.txtDownloaded));
		// The Quran entry follows the downloaded books and opens the para list, passing its name
		// in the bookname extra.
		assertEquals(QURAN, text(row(list, 1), R.id.txtDownloaded));
		assertEquals(View.GONE, books.findViewById(R.id.txtNoBook).getVisibility());

		click(list, 0);
		assertViewed(shadowOf(books).getNextStartedActivity(), "Books/First_Book.pdf", Global.MIME_TYPE_PDF);
		click(list, 1);
		assertEquals(QURAN, started(books, ParaListingActivity.class).getStringExtra("bookname"));
	}

	@Test
	public void myDriveMediaListsAudioFilesOrSaysThereAreNone() throws Exception {
		MyDriveActivity drive = open(MyDriveActivity.class);
		drive.findViewById(R.id.txtDWMedia).performClick();
		// With no Audio folder yet, the screen shows its no-media text.
		DownloadedMediaActivity none = next(drive, DownloadedMediaActivity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoMedia).getVisibility());

		File audio = downloads("WeldeDex/Audio/MorningTalk.mp3");
		audio.getParentFile().mkdirs();
		Files.write(audio.toPath(), new byte[] { 1 });
		// A new tap starts a fresh screen, which lists the file by its name.
		drive.findViewById(R.id.txtDWMedia).performClick();
		DownloadedMediaActivity media = next(drive, DownloadedMediaActivity.class);
		ListView list = media.findViewById(R.id.lvdownloadedaudioListing);
		assertEquals("MorningTalk.mp3", text(row(list, 0), R.id.txtDownloadedAudio));
		click(list, 0);
		assertViewed(shadowOf(media).getNextStartedActivity(), "Audio/MorningTalk.mp3", "audio/*");
	}

	@Test
	public void audioIsDownloadedByTheHostThenMarkedAndPlayed() throws Exception {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtAudio).performClick();
		AudioListingActivity audio = next(home, AudioListingActivity.class);
		ListView list = audio.findViewById(R.id.lvAudioListing);
		assertEquals("Morning Talk", text(row(list, 0), R.id.txtTopicName));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgAudioPlay).getVisibility());

		click(list, 0);
		DownloadManager manager = (DownloadManager) audio.getSystemService(Context.DOWNLOAD_SERVICE);
		// This is the request queued by the row click. Its URI keeps the title URL-encoded, and
		// its destination drops the space.
		DownloadManager.Request request = shadowOf(manager).getRequest(0);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(Uri.parse("https://www.media-library.example/audio/Morning%20Talk.mp3"), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("WeldeDex/Audio/MorningTalk.mp3"));

		// The shadow manager fetches nothing, so the test writes the file itself and sends the
		// completion broadcast for id 0.
		File file = downloads("WeldeDex/Audio/MorningTalk.mp3");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1 });
		audio.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the download is complete, the row swaps the download icon for the play icon, and a
		// click then plays the file.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgPlay).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgAudioPlay).getVisibility());

		click(list, 0);
		assertViewed(shadowOf(audio).getNextStartedActivity(), "Audio/MorningTalk.mp3", "audio/*");
	}

	@Test
	public void closedAudioScreenLetsGoOfItsReceiver() {
		Robolectric.buildActivity(AudioListingActivity.class).setup().destroy();
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Destroying the screen must unregister its download-complete receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).isEmpty());
	}
}
