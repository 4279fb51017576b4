package com.weldedex.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Global {

	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3600000.
	 */
	public final static long CategoryUpdateTimeMILIS = 1000 * 60 * 60;
	/**
	 * Keys used with the HAJINAJIPREFERENCES shared preferences file.
	 */
	public final static String IsFirst="IsFirst";
	public final static String CategoryUpdateTime = "CategoryUpdateTime";
	public final static String textsize="textsizeKey";
	public static final String HAJINAJIPREFERENCES = "WeldeDexPrefs";
	public static final String MIME_TYPE_PDF = "application/pdf";
	// << Show message as a long toast. >>
	public static void showToast(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	// << Show alert until selected ok option. >>
	public static void showDialog(Context mContext, String msg, String Title) {

		// Not cancelable, so back and outside taps do nothing; only OK closes it.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

		// set message of alert dialog

		dialogBuilder.setMessage(msg)

		.setCancelable(false)
		// if the dialog is cancelable
		.setTitle(Title)
				// positive button text and action
				.setPositiveButton("OK", new OkListener());

		// create alert dialog
		AlertDialog alertDialog = dialogBuilder.create();
		// show alert dialog
		alertDialog.show();

	}

	// << Show alert until selected yes or no option. >>
	public static void showConfirmDialog(Context mContext, String msg,
			String title, String buttonname) {

		// Not cancelable. Yes has no action of its own and closes only because AlertDialog buttons
		// dismiss the dialog.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

		// set message of alert dialog
		dialogBuilder.setTitle(title);

		dialogBuilder.setMessage(msg)

		.setCancelable(false)
				// if the dialog is cancelable
				.setPositiveButton("Yes",
						new YesListener())
				// negative button text and action
				.setNegativeButton("No",
						new NoListener());

		// create alert dialog
		AlertDialog alertDialog = dialogBuilder.create();
		// show alert dialog
		alertDialog.show();

	}

	static class YesListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	static class NoListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	static class OkListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.dismiss();
		}
	}

	/**
	 * The parameter named View hides the View class inside this method. The view must be attached
	 * so that it has a window token.
	 */
	public static void hideKeyboard(Context ctx, View View) {

		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(View.getWindowToken(), 0);
	}
	
	/**
	 * True when at least one activity handles ACTION_VIEW for application/pdf with the default
	 * category.
	 */
	public static boolean canDisplayPdf(Context context) {
		boolean canShow = false;
		PackageManager packageManager = context.getPackageManager();
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType(Global.MIME_TYPE_PDF);

		if (packageManager.queryIntentActivities(testIntent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			canShow = true;
		}

		return canShow;
	}
	
}
