package com.weldedex.global;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.app.WeldeDexApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The first execute argument is the file URL. Progress is published as percentage strings, and the
 * result is null, or the error when the download failed.
 */
public final class DownloadFile extends AsyncTask<String, String, String> {

	// Progress Dialog

	public static final int progress_bar_type = 0;

	private ProgressBar pDialog;

	private Context mainContext;

	private String filename;
	
	private String bookname;

	private Activity mainActivity;

	final DownloadInfo mInfo;

	public DownloadFile(Activity activity, Context context,
			ProgressBar pDialog, String filename, DownloadInfo mInfo,String bookname) {
		super();
		this.mainActivity = activity;
		this.mainContext = context;
		this.filename = filename;
		this.bookname=bookname;
		this.pDialog = pDialog;
		this.mInfo = mInfo;
		
	}

	/**
	 * Marks the download as started and resets the shown progress
	 * */
	

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		mInfo.setDownloadState(DownloadInfo.DownloadState.DOWNLOADING);
		if(mInfo.getTextView()!=null){
			TextView txt = mInfo.getTextView();

			txt.setText("0%");
			txt.setTextSize(15);
		}
		mInfo.setmProgressText("Wait");
		// The app-wide list holds filenames separated by commas. This one is appended here and
		// removed again in onPostExecute.
		WeldeDexApp.setCurrentDownloading(WeldeDexApp.getCurrentDownloading()+filename+",");
		WeldeDexApp.setProgress(0);
		WeldeDexApp.setCurrentDownloadingBook(bookname);
		
	}

	/**
	 * Downloading file in background thread
	 * */

	@Override
	protected String doInBackground(String... f_url) {

		int count;

		try {
			mInfo.setDownloadState(DownloadInfo.DownloadState.DOWNLOADING);
			URL url = new URL(f_url[0]);

			URLConnection conection = url.openConnection();

			conection.connect();

			// this will be useful so that you can show a tipical 0-100%
			// progress bar
			int lenghtOfFile = conection.getContentLength();

			// download the file

			InputStream input = new BufferedInputStream(url.openStream(), 8192);

			// Files are saved under the public Downloads folder in WeldeDex/Books, which is
			// created on first use.
			File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File dir = new File(direct, "/WeldeDex/Books/");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			filename = filename.replace(" ","_");
			// Output stream

			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/WeldeDex/Books/"+filename;
			OutputStream output = new FileOutputStream(path);

			// Reads the stream in 1 KB chunks.
			byte data[] = new byte[1024];

			long total = 0;

			// total is a long, so total * 100 cannot overflow int. For example, 512000 of 2048000
			// bytes gives (512000 * 100) / 2048000 = 25.
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress, when the length is known....
				// After this onProgressUpdate will be called
				if (lenghtOfFile > 0)
					publishProgress(""
						+ (int) ((total * 100) / lenghtOfFile));
				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			// COMPLETE is set here on the worker thread, and again in onPostExecute on the UI
			// thread.
			mInfo.setDownloadState(DownloadInfo.DownloadState.COMPLETE);
			WeldeDexApp.setCurrentDownloadingBook(bookname);
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file would show as downloaded, so it is removed.
			new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/WeldeDex/Books/"+filename).delete();
			return e.toString();
		}

		return null;

	}

	/**
	 * Updating progress bar
	 * */
	@Override
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		mInfo.setProgress(Integer.parseInt(progress[0]));
		// Runs on the UI thread. The percentage string from publishProgress is parsed back to an
		// int.
		ProgressBar bar = mInfo.getProgressBar();
		if (bar != null) {

			bar.setProgress(mInfo.getProgress());
			bar.invalidate();
		}
		
		mInfo.setmProgressText("Wait");
		
		TextView txt = mInfo.getTextView();
		if(txt!=null){
			// The app-wide progress is only updated while a text view is attached.
			WeldeDexApp.setProgress(Integer.parseInt(progress[0]));
			txt.setTextSize(15);
			txt.setText(Integer.parseInt(progress[0])+"%");
			txt.invalidate();
		}
		
		WeldeDexApp.setCurrentDownloadingBook(bookname);
	}

	/**
	 * After the background task, switches the item views to the "Open" state
	 * **/

	@Override
	protected void onPostExecute(String file_url) {
		// Clears the current book and takes this filename out of the in-progress list.
		WeldeDexApp.setCurrentDownloadingBook("");
		WeldeDexApp.setCurrentDownloading(WeldeDexApp.getCurrentDownloading().replace(filename + ",", ""));
		if (file_url != null) {
			// A failed download puts the row back to its hidden "Download" label and says so.
			mInfo.setDownloadState(DownloadInfo.DownloadState.NOT_STARTED);
			if(mInfo.getTextView()!=null){
				mInfo.getTextView().setText("Download");
				mInfo.getTextView().setTextSize(0);
			}
			mInfo.setmProgressText("Download");
			Global.showDialog(mainContext, "Download failed.", "Alert");
			return;
		}
		mInfo.setDownloadState(DownloadInfo.DownloadState.COMPLETE);
		if(mInfo.getTextView()!=null){
			mInfo.getTextView().setText("Open");
			// A text size of 0 keeps the "Open" label from being drawn while its text stays set.
			mInfo.getTextView().setTextSize(0);
		}
		if(mInfo.getProgressBar()!=null)
			mInfo.getProgressBar().setVisibility(View.GONE);
		if(mInfo.getImageView()!=null)
			mInfo.getImageView().setImageDrawable(
					mainContext.getResources().getDrawable(R.drawable.read_online));
		if(mInfo.getShareImageView()!=null){
			mInfo.getShareImageView().setVisibility(View.VISIBLE);
			mInfo.getShareImageView().setImageDrawable(
					mainContext.getResources().getDrawable(R.drawable.baseline_share_24));
		}
		mInfo.setmProgressText("Open");
		mInfo.setmProgressImage(R.drawable.read_online);
	}
	
}
