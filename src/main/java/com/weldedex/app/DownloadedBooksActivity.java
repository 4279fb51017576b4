/*
 * Scans the Books folder for PDF names, keeps those that getBookbyPdf matches to a Book, and fills
 * three parallel lists (title, image, topic count) that DownloadedBooksAdapter reads by row
 * position. Every branch appends the fixed entry after the matched books, so it is always the last
 * row. A tap on it opens ParaListingActivity; a tap on any other row opens the PDF at the same
 * position in dwBooks.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.Book;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Lists the PDF books found under Downloads/WeldeDex/Books that have a database record. The list
 * always ends with one fixed entry, which is identified by its title string.
 */
public class DownloadedBooksActivity extends Activity {
	ListView list;
	/**
	 * bookname, bookImages and bookTopics hold one entry per row; dwBooks holds only the matched
	 * file names, so it has one fewer entry than bookname once the fixed entry is added.
	 */
	ArrayList<String> bookname, bookImages, bookTopics,dwBooks;
	BookSqlLiteHelper helper;
	DownloadedBooksAdapter adapter;
	TextView txtNobooks, txtTitle;
	private Typeface tpf;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadedbook_layout);
		PermissionUtil permissionUtil = new PermissionUtil(this);
		ArrayList<String> permiList = Utils.getStoragePermission();
		// The activity closes when the storage permissions are missing, and the return keeps the
		// rest of onCreate from running on a finishing activity.
		if (!permissionUtil.hasPermissions(permiList)) {
			finish();
			return;
		}
		list = (ListView) findViewById(R.id.lvdownloadedbookListing);

		txtNobooks = (TextView) findViewById(R.id.txtNoBook);
		txtTitle = (TextView) findViewById(R.id.txtDownloadedBookTitle);
		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		txtTitle.setTypeface(tpf);
		txtNobooks.setTypeface(tpf);

		dwBooks = new ArrayList<String>();
		bookname = new ArrayList<String>();
		bookImages = new ArrayList<String>();
		bookTopics = new ArrayList<String>();
		helper = new BookSqlLiteHelper(this);
		
		// The folder is scanned only when the database holds at least one book; otherwise the list
		// shows just the fixed entry.
		if (helper.getAllBooks().size() > 0) {
			dwBooks = getList();
		if (dwBooks.size() > 0) {
			
				txtNobooks.setVisibility(View.GONE);
				for (int i = 0; i < dwBooks.size(); i++) {
					// Files with no matching record are left out of all three lists, and of
					// dwBooks, so that a row's position finds its file there. The lists must stay
					// the same length because the adapter reads them by the same position.
					Book nbook=helper.getBookbyPdf(dwBooks.get(i));
					if(nbook!=null){
						bookname.add(nbook.getName());
						try {
							// The stored image value is URL-decoded here, and the adapter encodes
							// it again when it builds the image address.
							bookImages.add(URLDecoder.decode(nbook.getImage(),
									"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						bookTopics.add(nbook.getTopicCount());
					} else {
						// The post-decrement steps i back so the element that slid into slot i is
						// checked next: with [a.pdf, b.pdf] and no record for a.pdf, a.pdf is
						// removed, i drops to -1, the loop raises it to 0, and b.pdf is checked.
						dwBooks.remove(i--);
					}
				}
				try {
					bookname.add("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6");
					bookImages.add(URLEncoder.encode("http://www.books.example/Thumbnail/%E0%AA%95%E0%AB%81%E0%AA%B0%E0%AA%86%E0%AA%A8%E0%AB%87%20%E0%AA%AE%E0%AA%9C%E0%AB%80%E0%AA%A6.jpg",
							"UTF-8"));
					bookTopics.add("");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				adapter = new DownloadedBooksAdapter(
						DownloadedBooksActivity.this, bookname, bookImages,
						bookTopics);
				list.setAdapter(adapter);
			} else {
				try {
					bookname.add("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6");
					bookImages.add(URLEncoder.encode("http://www.books.example/Thumbnail/%E0%AA%95%E0%AB%81%E0%AA%B0%E0%AA%86%E0%AA%A8%E0%AB%87%20%E0%AA%AE%E0%AA%9C%E0%AB%80%E0%AA%A6.jpg",
							"UTF-8"));
					bookTopics.add("");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				adapter = new DownloadedBooksAdapter(this, bookname, bookImages,
						bookTopics);
				list.setAdapter(adapter);
			}
		} else {
			try {
				bookname.add("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6");
				bookImages.add(URLEncoder.encode("http://www.books.example/Thumbnail/%E0%AA%95%E0%AB%81%E0%AA%B0%E0%AA%86%E0%AA%A8%E0%AB%87%20%E0%AA%AE%E0%AA%9C%E0%AB%80%E0%AA%A6.jpg",
						"UTF-8"));
				bookTopics.add("");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			adapter = new DownloadedBooksAdapter(this, bookname, bookImages,
					bookTopics);
			list.setAdapter(adapter);
		}
		list.setOnItemClickListener(new BookItemClickListener());

	}

	/**
	 * Returns bare names, not paths, of entries whose name contains ".pdf" anywhere, so "a.pdf" is
	 * kept and "notes.txt" is not; an absent folder gives an empty list.
	 */
	public ArrayList<String> getList() {
		ArrayList<String> pdfNames = new ArrayList<String>();
		File root = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File booksFolder = new File(root, "/WeldeDex/Books/");
		if (booksFolder.exists()) {
			for (File f : booksFolder.listFiles()) {
				if (f.getName().contains(".pdf"))
					pdfNames.add(f.getName());
			}

		}
		return pdfNames;
	}

	/**
	 * Opens "BookDB.db" read-only and closes it at once; an SQLiteException is swallowed and
	 * leaves checkDB null, so the result is true only when the open succeeded.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = "BookDB.db";
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
			checkDB.close();
		} catch (SQLiteException e) {
		}
		return checkDB != null;
	}

	class BookItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The fixed entry is recognised by its title, compared without case, and that title is
			// passed as the "bookname" extra.
			if (bookname.get(position).equalsIgnoreCase("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6")) {
				Intent para = new Intent(DownloadedBooksActivity.this,
						ParaListingActivity.class);
				para.putExtra("bookname", bookname.get(position));
				startActivity(para);
			} else {
				// Because the fixed entry is always last, any other position is a valid index into
				// dwBooks; the path is the Books folder plus that name.
				File root = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File booksFolder = new File(root, "/WeldeDex/Books/");
				Log.e("====eee", booksFolder + "/"+ dwBooks.get(position));
				Utils.openFile(DownloadedBooksActivity.this, booksFolder + "/"
						+ dwBooks.get(position));
			}
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		tpf = null;
		System.gc();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
}
