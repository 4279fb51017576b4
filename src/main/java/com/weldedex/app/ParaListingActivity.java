/*
 * Lists the paras and opens each one from a bundled PDF asset. The storage check in onCreate must
 * pass before any view is set up. addParas then fills the labels, and the adapter receives that
 * one list for both of its arguments. A tap maps the zero-based row to an asset name and passes it
 * to openPDF. openPDF copies the asset on a background thread behind a non-cancelable dialog and
 * then hands the file to Utils.openFile.
 */
package com.weldedex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.TopicListAdapter;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the 30 paras. Tapping a row copies the matching PDF asset to the public Downloads folder
 * under WeldeDex/para and opens it.
 */
public class ParaListingActivity extends Activity {

	private TextView txtBook;
	private ListView paraList;
	private TopicListAdapter adapter;
	private ArrayList<String> paras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.paralisting_layout);

		PermissionUtil permissionUtil = new PermissionUtil(this);
		// Missing permission ends the screen before the list is built, so no row can start a copy
		// into the public Downloads folder without it.
		if (!permissionUtil.hasPermissions(Utils.getStoragePermission())) {
			finish();
			return;
		}

		txtBook = (TextView) findViewById(R.id.txtParaTitle);

		paraList = (ListView) findViewById(R.id.lvParaListing);

		Intent i = getIntent();

		if (null != i.getExtras()) {

			txtBook.setText(i.getStringExtra("bookname"));

		}

		addParas();

		// addParas must have run above, or paras would still be null here.
		adapter = new TopicListAdapter(this, paras, paras);
		paraList.setAdapter(adapter);

		paraList.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Rows count from zero and asset names from one: row 0 asks for Quran-1.pdf and row 29
			// for Quran-30.pdf, so the labels must stay in asset order.
			new openPDF(ParaListingActivity.this).execute("Quran-" + (arg2 + 1) + ".pdf");

		}
	});
}

void addParas()
{
	paras = new ArrayList<String>();

	paras.add("પારા-1");
	paras.add("પારા-2");
	paras.add("પારા-3");
	paras.add("પારા-4");
	paras.add("પારા-5");
	paras.add("પારા-6");
	paras.add("પારા-7");
	paras.add("પારા-8");

	paras.add("પારા-9");
	paras.add("પારા-10");
	paras.add("પારા-11");
	paras.add("પારા-12");
	paras.add("પારા-13");
	paras.add("પારા-14");
	paras.add("પારા-15");
	paras.add("પારા-16");

	paras.add("પારા-17");
	paras.add("પારા-18");
	paras.add("પારા-19");
	paras.add("પારા-20");
	paras.add("પારા-21");
	paras.add("પારા-22");
	paras.add("પારા-23");
	paras.add("પારા-24");

	paras.add("પારા-25");
	paras.add("પારા-26");
	paras.add("પારા-27");
	paras.add("પારા-28");
	paras.add("પારા-29");
	paras.add("પારા-30");

}

	/**
	 * Takes the asset file name as its only parameter and returns the file on disk, or null on any
	 * exception; the constructor's context serves both the dialog and Utils.openFile.
	 */
	class openPDF extends AsyncTask<String, Void, File> {
		Context InitialContext = null;
		private CustomProgressDialog dialog;

		openPDF(Context c){
			this.InitialContext = c;
			this.dialog = new CustomProgressDialog(InitialContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(Html.fromHtml("Please Wait a moment.."));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected File doInBackground(String... params) {
			AssetManager assetManager = getAssets();
			try {
				// Opened before any folder work, so a missing asset throws here, the catch returns
				// null and onPostExecute opens nothing.
				InputStream in = assetManager.open(params[0]);
				File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File paraFolder = new File(f, "/WeldeDex/para/");
				if (!paraFolder.exists()) {
					paraFolder.mkdirs();
				}

				// Reuse the copy from an earlier run if present
				File pdf = new File(paraFolder, params[0]);
				if (pdf.exists()) {
					in.close();
					return pdf;
				}

				pdf.createNewFile();
				OutputStream out = new FileOutputStream(pdf);
				copyFile(in, out);
				in.close();
				out.flush();
				out.close();
				return pdf;

			} catch (Exception e) {
				Log.e("cra", e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result means doInBackground caught an exception; the dialog is already
			// dismissed and nothing is opened.
			if (result != null) {
				Utils.openFile(InitialContext, result.getAbsolutePath());
			}

		}

	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks and writes only the count actually read, so the last chunk is
		// not padded; a 2500-byte asset goes out as 1024, 1024 and 452 bytes. The caller closes
		// both streams.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
}
