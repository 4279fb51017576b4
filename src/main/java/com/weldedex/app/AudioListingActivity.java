/*
 * Fetches the audio list from the web service, parses it into parallel lists indexed by row, and
 * marks each row by whether its file is already on disk. A tap goes through findFilePath: a file
 * that is present is opened, and a missing one is queued with DownloadManager with its download id
 * remembered. The completion receiver maps that id back to its link, checks the disk again and
 * flips the row's status so the adapter redraws it. The receiver is registered in onCreate and
 * unregistered in onDestroy, and both happen only when setup ran.
 */
package com.weldedex.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.ConnectionDetector;
import com.weldedex.global.CustomProgressDialog;
import com.weldedex.global.Global;
import com.weldedex.global.JsonParser;
import com.weldedex.global.TopicListAdapter;
import com.weldedex.global.Webservices;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the audio items from the web service. A tapped item is opened if its file already sits in
 * Downloads/WeldeDex/Audio; otherwise it is downloaded there with DownloadManager. Nothing is set
 * up unless storage permission is already held.
 */
public class AudioListingActivity extends Activity {
	private ListView topicList;
	/**
	 * Parallel lists filled by the fetch task; index i in each of them, and in status, describes
	 * the same list row.
	 */
	private ArrayList<String> mediaName;
	private ArrayList<String> mediaCategory;
	private ArrayList<String> mediaSpeaker;
	private ArrayList<String> mediaDetails;
	private ArrayList<String> mediaLink;
	/**
	 * Per-row "true"/"false" text that tells the adapter whether the row's file is on disk; it is
	 * rebuilt by onPreExecute and filled after parsing.
	 */
	private ArrayList<String> status;
	private TopicListAdapter adapter;
	private TextView txtAudio;
	private Typeface tpf;
	private ConnectionDetector cd;
	private String FilePath;
	/**
	 * Maps each DownloadManager id enqueued here to the raw link it was started for, so the
	 * receiver can find the row again.
	 */
	private HashMap<Long, String> downloadLinks = new HashMap<>();
	private HashMap<Integer, Boolean> hashMapForTap = new HashMap<>();
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audiogallery_layout);
		PermissionUtil pUtil = new PermissionUtil(AudioListingActivity.this);
		if (pUtil.hasPermissions(Utils.getStoragePermission())) {
			// Registered before any download can start from this screen, so each completion
			// broadcast reaches onComplete.
			registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			FilePath = "";
			topicList = findViewById(R.id.lvAudioListing);
			txtAudio = findViewById(R.id.txtAudiotitle);
			tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
			txtAudio.setTypeface(tpf);
			cd = new ConnectionDetector(AudioListingActivity.this);
			// Without a connection the list stays empty, so no row can be tapped.
			if (cd.isConnectingToInternet()) {
				new GetAudioAsyncTask().execute();

			} else {
				Global.showDialog(AudioListingActivity.this, "No internet connection available.", "Alert");
			}
			topicList.setOnItemClickListener(new ItemClickListener());
		} else {
			AudioListingActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list view is set only on the path that registered the receiver.
		if (topicList != null)
			unregisterReceiver(onComplete);
	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Spaces are removed from the link to form the on-disk name, which is the same name
			// file_download saves under.
			FilePath = findFilePath(mediaLink.get(position).replace(" ", ""));
			if (!FilePath.isEmpty()) {
				Utils.openAudioFile(activity, FilePath);
			} else {
				file_download(position);

			}

		}

	}

	public void file_download(int position) {
		// Spaces become %20 in the URL but are dropped from the file name; for a link "Day
		// One.mp3" the request fetches ".../Day%20One.mp3" and saves "DayOne.mp3".
		String url = "https://www.media-library.example/audio/" + mediaLink.get(position).replace(" ", "%20");
		String fileName = mediaLink.get(position).replace(" ", "");
		DownloadManager mgr = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle(fileName)
				.setDescription("Downloading " + fileName)
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						"/WeldeDex/Audio/" + fileName)
				.setVisibleInDownloadsUi(true);

		// enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID.
		final long downloadReferenceId = mgr.enqueue(request);
		downloadLinks.put(downloadReferenceId, mediaLink.get(position));
		hashMapForTap.put(position, false);

		// Poll the download until it reports success
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop re-queries the download row and exits only once its status reads
				// successful; any other status keeps it polling.
				boolean downloading = true;
				while (downloading) {
					DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(downloadReferenceId);
					Cursor cursor = mgr.query(q);
					cursor.moveToFirst();
					if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
						downloading = false;
					}
					cursor.close();
				}

			}
		});

		thread.start();
	}

	BroadcastReceiver onComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			// Defaults to 0 when the extra is absent; ids not started by this screen are not in
			// downloadLinks and are ignored.
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (downloadLinks.containsKey(referenceId)) {
				// Matching is case-insensitive on the full link, and the loop stops at the first
				// row whose file is found; a row whose file is still absent is marked false and
				// the search goes on.
				for (int i = 0; i < mediaLink.size(); i++) {
					if (mediaLink.get(i).equalsIgnoreCase(downloadLinks.get(referenceId))) {
						FilePath = findFilePath(mediaLink.get(i).replace(" ", ""));
						if (!FilePath.equalsIgnoreCase("")) {

							status.set(i, "true");
							hashMapForTap.put(i, false);
							// Redraws the rows from the shared status list that was just edited.
							adapter.notifyDataSetChanged();
							break;
						} else {
							status.set(i, "false");
						}
					}
				}
			}
		}
	};

	// Returns the path of the downloaded audio file, or "" if it is not there
	public String findFilePath(String fileName) {
		File folder = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		File dirPath = new File(folder, "/WeldeDex/Audio/");

		if (dirPath.exists()) {
			// listFiles gives null when the directory can't be read, and requireNonNull then
			// throws instead of returning an empty path.
			File[] files = Objects.requireNonNull(dirPath.listFiles());

			for (File file : files) {
				String name = file.getName();
				// Case-insensitive, so a file named "dayone.MP3" matches a lookup for
				// "DayOne.mp3".
				if (name.equalsIgnoreCase(fileName)) {
					return file.getAbsolutePath();
				}
			}
		}
		return "";
	}

	public class GetAudioAsyncTask extends AsyncTask<String, String, String> {
		/**
		 * Not cancelable by back or by an outside touch, so the screen stays blocked until
		 * onPostExecute dismisses it.
		 */
		private CustomProgressDialog Dialog = new CustomProgressDialog(AudioListingActivity.this);
		String jsonStr;

		@Override
		protected void onPreExecute() {
			// Reset here on the UI thread so status is empty before rows are appended after
			// parsing.
			status = new ArrayList<>();
			Dialog.setMessage(Html.fromHtml("Please Wait Loading Audio.."));
			Dialog.setCanceledOnTouchOutside(false);
			Dialog.setCancelable(false);
			Dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JsonParser parser = new JsonParser();
			// Runs off the UI thread; the raw text is kept in jsonStr for onPostExecute.
			jsonStr = parser.getJSONFromUrl(Webservices.MAINURL + Webservices.AUDIOGALLERY);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			Dialog.dismiss();
			// Strip the XML wrapper around the JSON payload
			jsonStr = jsonStr.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			jsonStr = jsonStr.replace("<string xmlns=\"Weldedex\">", "");
			jsonStr = jsonStr.replace("</string>", "");
			mediaName = new ArrayList<>();
			mediaCategory = new ArrayList<>();
			mediaSpeaker = new ArrayList<>();
			mediaDetails = new ArrayList<>();
			mediaLink = new ArrayList<>();
			JSONArray jsonArray;
			// A JSONException stops parsing at that item; entries added before it stay in the
			// lists.
			try {
				jsonArray = new JSONArray(jsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					mediaName.add(jsonArray.getJSONObject(i).getString("MediaName"));
					mediaCategory.add(jsonArray.getJSONObject(i).getString("MediaCategoryName"));
					mediaSpeaker.add(jsonArray.getJSONObject(i).getString("MediaSpeaker"));
					mediaDetails.add(jsonArray.getJSONObject(i).getString("MediaDetails"));
					mediaLink.add(jsonArray.getJSONObject(i).getString("Link"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mediaName != null) {
				// Builds one status per name, in the same order, by checking the disk for each
				// link.
				for (int j = 0; j < mediaName.size(); j++) {
					FilePath = findFilePath(mediaLink.get(j).replace(" ", ""));
					if (FilePath.equalsIgnoreCase("")) {
						status.add("false");
					} else {
						status.add("true");
					}
				}
			}
			// The adapter receives the same status list that onComplete later edits.
			adapter = new TopicListAdapter(AudioListingActivity.this, mediaName, status);
			topicList.setAdapter(adapter);
		}

	}

}
