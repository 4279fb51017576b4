/*
 * Home menu that sends taps on its labels to other screens, gating most routes on network state
 * and some on storage permission. onCreate builds the font, connection detector, book database
 * helper and permission helper, then looks up the views and makes this activity their one click
 * listener. onClick compares the tapped view's id with each label. The book, audio and drive
 * routes wrap their navigation in an OpenBookOrAudioActivity passed to
 * permissionUtil.askAndProceed; the others start their activity directly. onResume and
 * onRequestPermissionsResult forward to permissionUtil so it receives lifecycle and permission
 * replies.
 */
package com.weldedex.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.Global;
import com.imperoit.permissionlib.PermissionRecaller;
import com.imperoit.permissionlib.PermissionUtil;

import java.util.HashMap;

public class HomeScreenActivity extends Activity implements OnClickListener {

	private TextView txtBooks, txtAudio, txtContact, txtGallery,
			txtNews, txtAbout, txtDrive, txtSearch, txtHelp,txttmp;
	private TextView txtAppTitle;
	private Typeface tpf;
	private ConnectionDetector cd;
	private BookSqlLiteHelper helper;
	/**
	 * Created in onCreate and shared by onClick, onResume and onRequestPermissionsResult, so it
	 * must exist before any of those run.
	 */
	PermissionUtil permissionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.homescreen_layout);
		
		permissionUtil = new PermissionUtil(this);

		// Must be loaded before getComponentIds, which applies it to the labels; the reverse order
		// would pass null to setTypeface.
		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		cd = new ConnectionDetector(this);
		helper = new BookSqlLiteHelper(this);
		// Fills the view fields that registerComponentIds uses next, so this call has to come
		// first or the listener setup would dereference null fields.
		getComponentIds();
		registerComponentIds();

	}

	/**
	 * This method retrives component ids from xml layout file and caches in
	 * their related local variables. Moreover it also sets typeface to all the
	 * components except txttmp.
	 */
	void getComponentIds() {
		txtBooks = (TextView) findViewById(R.id.txtBooks);
		txtAudio = (TextView) findViewById(R.id.txtAudio);
		txtContact = (TextView) findViewById(R.id.txtContactUs);
		txtGallery = (TextView) findViewById(R.id.txtGallery);
		txtNews = (TextView) findViewById(R.id.txtNews);
		txtAbout = (TextView) findViewById(R.id.txtAboutUs);
		txtDrive = (TextView) findViewById(R.id.txtMyDrive);
		txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtHelp = (TextView) findViewById(R.id.txtHelp);
		txttmp = (TextView) findViewById(R.id.txtTmp);

		txtBooks.setTypeface(tpf);
		txtAudio.setTypeface(tpf);
		txtContact.setTypeface(tpf);
		txtGallery.setTypeface(tpf);
		txtNews.setTypeface(tpf);
		txtAbout.setTypeface(tpf);
		txtDrive.setTypeface(tpf);
		txtAppTitle.setTypeface(tpf);
		txtSearch.setTypeface(tpf);
		txtHelp.setTypeface(tpf);

	}

	/**
	 * This method will helps to register on ClickListener for each component
	 * who wants to have click functionalities.
	 */
	void registerComponentIds() {
		txtBooks.setOnClickListener(this);
		txtAudio.setOnClickListener(this);
		txtContact.setOnClickListener(this);
		txtGallery.setOnClickListener(this);
		txtAbout.setOnClickListener(this);
		txtNews.setOnClickListener(this);
		txtDrive.setOnClickListener(this);
		txtSearch.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
		txttmp.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		permissionUtil.onResume();
	}

	@Override
	public void onClick(View v) {

		// Open Books Listing Screen.
		if (v.getId() == R.id.txtBooks) {
			// Stored books let this route open without a network; a connection is required only
			// when getAllBooks is empty. For example, with 3 stored books and no network the
			// category listing still opens, while with 0 the alert is shown.
			if (helper.getAllBooks().size() > 0) {
				permissionUtil.askAndProceed(new OpenBookOrAudioActivity(0));
			} else {
				if (cd.isConnectingToInternet()) {
					permissionUtil.askAndProceed(new OpenBookOrAudioActivity(0));
				} else {
					Global.showDialog(this, "No internet connection available.", "Alert");
				}
			}
		}

		// Open News Listing Screen.
		if (v.getId() == R.id.txtNews) {
			if (cd.isConnectingToInternet()) {
				Intent i = new Intent(HomeScreenActivity.this, NewsListingActivity.class);
				startActivity(i);
			} else {
				Global.showDialog(this, "No internet connection available.", "Alert");
			}

		}

		// Open About Us Dialog
		if (v.getId() == R.id.txtAboutUs) {
			Intent a = new Intent(HomeScreenActivity.this, AboutUsDialog.class);
			startActivity(a);

		}

		if (v.getId() == R.id.txtGallery) {
			Intent i = new Intent(HomeScreenActivity.this, GalleryActivity.class);
			startActivity(i);
		}

		// Open Contact us screen
		if (v.getId() == R.id.txtContactUs) {

			if (cd.isConnectingToInternet()) {
				Intent i = new Intent(HomeScreenActivity.this, ContactusActivity.class);
				startActivity(i);
			} else {
				Global.showDialog(this, "No internet connection available.", "Alert");
			}

		}

		if (v.getId() == R.id.txtAudio) {
			// Open Audio Listing screen
			if (cd.isConnectingToInternet()) {
				// Audio always needs a connection, unlike books, even though it goes through the
				// same permission wrapper with type 1.
				permissionUtil.askAndProceed(new OpenBookOrAudioActivity(1));
			} else {
				Global.showDialog(this, "No internet connection available.", "Alert");
			}

		}

		if (v.getId() == R.id.txtSearch) {
			if (cd.isConnectingToInternet()) {
				Intent i = new Intent(HomeScreenActivity.this, load.class);
				startActivity(i);
			} else {
				Global.showDialog(this, "No internet connection available.", "Alert");
			}

		}

		// Open Drive Display Activity
		if (v.getId() == R.id.txtMyDrive) {
			// No network check here; only the permission wrapper with type 2 stands between the
			// tap and MyDriveActivity.
			permissionUtil.askAndProceed(new OpenBookOrAudioActivity(2));
		}

		if (v.getId() == R.id.txtHelp) {
			Intent i = new Intent(HomeScreenActivity.this, HelpActivity.class);
			startActivity(i);
		}

		if (v.getId() == R.id.txtTmp) {
			// Same rule as the books label: stored books or a connection, then type 0.
			if (helper.getAllBooks().size() > 0) {
				permissionUtil.askAndProceed(new OpenBookOrAudioActivity(0));
			} else {
				if (cd.isConnectingToInternet()) {
					permissionUtil.askAndProceed(new OpenBookOrAudioActivity(0));
				} else {
					Global.showDialog(this, "No internet connection available.", "Alert");
				}				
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

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded after the framework call so permissionUtil can match the reply to its own
		// request.
		permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Carries one navigation target as a number for the permission helper: 0 opens
	 * CategoryListing, 1 AudioListingActivity and 2 MyDriveActivity, and any other value makes
	 * executeTask do nothing. As an inner class it starts activities through the enclosing
	 * HomeScreenActivity.
	 */
	class OpenBookOrAudioActivity implements PermissionRecaller {

		int openActivityType;

		OpenBookOrAudioActivity(int openActivityType) {
			this.openActivityType = openActivityType;
		}

		@Override
		public void executeTask() {
			switch (openActivityType) {
				case 0:
					Intent i = new Intent(HomeScreenActivity.this, CategoryListing.class);
					startActivity(i);
					break;
				case 1:
					Intent j = new Intent(HomeScreenActivity.this, AudioListingActivity.class);
					startActivity(j);
					break;
				case 2:
					Intent k = new Intent(HomeScreenActivity.this, MyDriveActivity.class);
					startActivity(k);
					break;
			}
		}

		@Override
		public HashMap<String, String> getPermissions() {
			// Double-brace initialization: an anonymous HashMap subclass fills itself in its
			// initializer, keyed by permission name, with the text used to explain that
			// permission.
			return new HashMap<String, String>() {{
				// Storage permissions are requested only below API 33 (TIRAMISU); on 33 and above
				// the map is empty. The write entry has empty text, which
				// onCompletelyDenyForPermission leaves out.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					put(Manifest.permission.READ_EXTERNAL_STORAGE, "We will use storage permission to store data files of the app.");
					put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
				}
			}};
		}

		@Override
		public void onCompletelyDenyForPermission(HashMap<String, String> permissions) {
			// Builds an HTML bullet list from the non-empty texts only. For example, if both
			// storage permissions are denied, the list holds one item, the read-storage sentence,
			// because the write entry's text is empty.
			StringBuilder message = new StringBuilder("\n<ul>");
			for (String msg : permissions.values()) {
				if (!msg.isEmpty()) {
					message.append("\t<li>\t").append(msg).append("</li>");
				}
			}
			message.append("</ul>")
					.append("<br/>Please grant the permission(s) from Settings to proceed further.")
					.append("<br/>");
			// Not cancelable, so the user must choose Open Settings or Cancel; Cancel's handler is
			// empty and the button only closes the dialog.
			new AlertDialog.Builder(HomeScreenActivity.this)
					.setTitle("Permission denied!")
					.setCancelable(false)
					.setMessage(Html.fromHtml(message.toString()))
					.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							permissionUtil.openSettings();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		}
	}
}
