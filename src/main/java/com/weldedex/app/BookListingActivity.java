/*
 * Shows the books of one category, taken from the "cat" extra. The books come from the local book
 * database when it holds any; otherwise a network fetch is started. For stored books it builds
 * parallel per-row lists and scans Downloads/WeldeDex/Books for PDF names. It writes each book's
 * status back to the database as "true" when its store link matches a file there and "false"
 * otherwise. The status list is then reloaded from the database and handed to the adapter along
 * with the other lists. A tap opens either a paragraph listing for one named book or a topic
 * listing for a book with topics, and setup runs only with storage permission; otherwise the
 * screen closes.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.Book;
import com.weldedex.global.BookListAdapter;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.DownloadInfo;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;
import com.weldedex.global.Webservices;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookListingActivity extends Activity {
	private ListView bookslist;
	private ArrayList<String> images;
	private BookListAdapter adapter;
	private ArrayList<String> bookNames;
	private ArrayList<String> bookIds;
	/**
	 * PDF links per row, passed to the adapter.
	 */
	private ArrayList<String> bookpdfsOriginal;
	/**
	 * Store links per row, compared against local PDF file names to tell which books are on disk.
	 */
	private ArrayList<String> bookpdfsTemp;
	private ArrayList<String> category;
	private ArrayList<String> isiframe;
	private ArrayList<String> status;
	private BookSqlLiteHelper helper;
	private Typeface tpf;
	private TextView txtCount;
	private TextView txtCountNum;
	private TextView txtTitle;
	private ImageView imgRefresh;
	private ConnectionDetector cd;
	private String CATEGORY = "";
	private Intent activityIntent;
	ArrayList<DownloadInfo> downloadInfo;
	/**
	 * Row indexes whose store link matches a file name found by getList.
	 */
	private ArrayList<Integer> positions;
	private ArrayList<String> topicscount;
	private ArrayList<String> internalPdfList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booklisting_layout);
		PermissionUtil pUtil = new PermissionUtil(BookListingActivity.this);
		if (pUtil.hasPermissions(Utils.getStoragePermission())) {
			bookslist = findViewById(R.id.lvBookListing);
			imgRefresh = findViewById(R.id.imgRefresh);
			txtTitle = findViewById(R.id.txtBookListTitle);
			txtCount = findViewById(R.id.txtBookCount);
			txtCountNum = findViewById(R.id.txtBookCountNum);
			tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
			txtCount.setTypeface(tpf);
			helper = new BookSqlLiteHelper(BookListingActivity.this);
			imgRefresh.setVisibility(View.GONE);
			cd = new ConnectionDetector(BookListingActivity.this);
			activityIntent = getIntent();
			if (activityIntent.getExtras() != null) {
				CATEGORY = activityIntent.getStringExtra("cat");
				txtTitle.setText(CATEGORY);
			}
			// Any stored books for the category means the network is not contacted here.
			int cnt = helper.getAllBooksByCat(CATEGORY).size();
			if (cnt > 0) {
				bookNames = new ArrayList<String>();
				bookIds = new ArrayList<String>();
				images = new ArrayList<String>();
				bookpdfsTemp = new ArrayList<String>();
				bookpdfsOriginal = new ArrayList<String>();
				status = new ArrayList<String>();
				isiframe = new ArrayList<String>();
				topicscount = new ArrayList<String>();
				positions = new ArrayList<Integer>();
				downloadInfo = new ArrayList<DownloadInfo>();
				internalPdfList = new ArrayList<String>();
				List<Book> books = helper.getAllBooksByCat(CATEGORY);
				for (int i = 0; i < books.size(); i++) {
					bookNames.add(books.get(i).getName());
					bookIds.add(books.get(i).getId());
					try {
						// Image URLs are decoded as UTF-8 before they reach the adapter.
						images.add(URLDecoder.decode(books.get(i).getImage(), "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					bookpdfsTemp.add(books.get(i).getStorelink());
					bookpdfsOriginal.add(books.get(i).getPdflink());
					status.add(books.get(i).getStatus());
					isiframe.add(books.get(i).getIsIframe());
					topicscount.add(books.get(i).getTopicCount());
					// One progress holder per book, labelled by row index and given a value of
					// 100.
					downloadInfo.add(new DownloadInfo("File " + i, 100));
				}
				txtCountNum.setText(bookNames.size() + "");

				internalPdfList = getList();

				if (internalPdfList != null && internalPdfList.size() > 0) {
					positions.clear();
					// indexOf gives the first matching row; for example, store links
					// ["a.pdf","b.pdf"] and a folder holding "b.pdf" yield positions [1].
					for (int i = 0; i < internalPdfList.size(); i++) {
						if (bookpdfsTemp.contains(internalPdfList.get(i))) {
							positions.add(bookpdfsTemp.indexOf(internalPdfList.get(i)));
						}
					}
				}
				// Each book's status is rewritten in the database; with positions [1], row 0 is
				// saved as "false" and row 1 as "true".
				for (int i = 0; i < bookIds.size(); i++) {
					if (positions.contains(i)) {
						Book book = helper.getBook(bookIds.get(i));
						book.setStatus("true");
						helper.updateBook(book);
					} else {
						Book book = helper.getBook(bookIds.get(i));
						book.setStatus("false");
						helper.updateBook(book);
					}
				}
				// Status is reloaded from the database so the adapter shows the values just saved,
				// in the order getAllBooksByCat returns them.
				status.clear();
				List<Book> books2 = helper.getAllBooksByCat(CATEGORY);
				for (int j = 0; j < books2.size(); j++) {
					status.add(books2.get(j).getStatus());
				}
				adapter = new BookListAdapter(BookListingActivity.this, bookNames, images, bookIds, bookpdfsOriginal,
						downloadInfo, status, topicscount, isiframe);
				bookslist.setAdapter(adapter);
			} else {
				// With no stored books, the list can be filled only by a network fetch.
				if (cd.isConnectingToInternet()) {
					new GetBooksAsyncTask().execute();
				} else {
					Global.showDialog(BookListingActivity.this, "No internet connection available.", "Alert");
				}
			}

			bookslist.setOnItemClickListener(new BookItemClickListener());
			imgRefresh.setOnClickListener(new RefreshClickListener());
		} else {
			BookListingActivity.this.finish();
		}
	}

	class BookItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// One book, matched by a fixed name string, opens the paragraph listing instead of the
			// topics.
			if (bookNames.get(position).equalsIgnoreCase("\u0a95\u0ac1\u0ab0\u0a86\u0aa8\u0ac7 \u0aae\u0a9c\u0ac0\u0aa6")) {
				Intent intent = new Intent(BookListingActivity.this, ParaListingActivity.class);
				intent.putExtra("bookname", bookNames.get(position));
				startActivity(intent);
			} else {
				// Topic count is stored as text, and parseInt throws if it is not a number; rows
				// with zero topics do nothing on tap.
				if (Integer.parseInt(topicscount.get(position)) > 0) {
					if (cd.isConnectingToInternet()) {
						Intent intent = new Intent(BookListingActivity.this, TopicListingActivity.class);
						intent.putExtra("bookid", bookIds.get(position));
						intent.putExtra("bookname", bookNames.get(position));
						startActivity(intent);
					} else {
						Global.showDialog(BookListingActivity.this, "No internet connection available.", "Alert");
					}
				}
			}
		}
	}

	class RefreshClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Refreshing needs a connection; when offline, only an alert is shown.
			if (cd.isConnectingToInternet()) {
				new GetBooksAsyncTask().execute();
			} else {
				Global.showDialog(BookListingActivity.this, "No internet connection available.", "Alert");
			}

		}
	}

	public class GetBooksAsyncTask extends AsyncTask<String, String, String> {
		private CustomProgressDialog Dialog = new CustomProgressDialog(BookListingActivity.this);
		String jsonStr;
		JSONObject json;

		@Override
		protected void onPreExecute() {
			Dialog.setMessage(Html.fromHtml("Please Wait Loading Books.."));
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.setCancelable(false);
			Dialog.show();
			// Clears the stored books through the helper before the fetch runs.
			helper.deleteAll();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonParser parser = new JsonParser();
			// Runs off the UI thread; only the raw text is kept, and onPostExecute just closes the
			// dialog.
			jsonStr = parser.getJSONFromUrl(Webservices.MAINURL + Webservices.GETALLBOOKS);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Dialog.dismiss();
		}

	}

	public ArrayList<String> getList() {
		ArrayList<String> fileslist = new ArrayList<>();
		File dirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/WeldeDex/Books/");

		// A missing folder yields an empty list, which onCreate treats as no books on disk.
		if (dirPath.exists()) {
			File[] files = dirPath.listFiles();

			for (File file : files) {
				String name = file.getName();
				// Any name containing ".pdf" counts, so "guide.pdf.part" would be listed too.
				if (name.contains(".pdf")) {
					fileslist.add(name);
				}
			}
		}
		return fileslist;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fields are dropped after super.onDestroy so the activity's lists and views can be
		// collected.
		bookNames = null;
		bookIds = null;
		images = null;
		bookpdfsOriginal = null;
		bookpdfsTemp = null;
		status = null;
		topicscount = null;
		category = null;
		isiframe = null;
		bookslist = null;
		adapter = null;
		downloadInfo = null;
		helper = null;
		imgRefresh = null;
		internalPdfList = null;
		positions = null;
		cd = null;
		txtTitle = null;
		txtCountNum = null;
		txtCount = null;
		activityIntent = null;
		CATEGORY = null;
		tpf = null;
		System.gc();
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

}
