/*
 * Reads the entry names in the public Downloads/WeldeDex/Audio folder, shows them through
 * DownloadedAudioAdapter, and on a tap passes the entry's path to Utils.openAudioFile. The name
 * list is copied from dwAudio in the same order, so a row's position indexes dwAudio directly.
 * When the folder is empty or missing, no adapter or click listener is set and only the no-media
 * text shows.
 */
package com.weldedex.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldedex.R;
import com.weldedex.global.BookSqlLiteHelper;
import com.weldedex.lazylistimageloading.Utils;
import com.imperoit.permissionlib.PermissionUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists every file under Downloads/WeldeDex/Audio and opens the chosen one for playback.
 */
public class DownloadedMediaActivity extends Activity {
	ListView list;
	BookSqlLiteHelper helper;
	DownloadedAudioAdapter adapter;
	TextView txtNoMedia, txtTitle;
	ArrayList<String> dwAudio, name;
	private Typeface tpf;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadedaudio_layout);
		PermissionUtil permissionUtil = new PermissionUtil(this);
		ArrayList<String> permiList = Utils.getStoragePermission();
		// Stops before the folder is read when the storage permissions are missing.
		if (!permissionUtil.hasPermissions(permiList)) {
			finish();
			return;
		}
		list = (ListView) findViewById(R.id.lvdownloadedaudioListing);

		txtNoMedia = (TextView) findViewById(R.id.txtNoMedia);
		txtTitle = (TextView) findViewById(R.id.txtDownloadedAudioTitle);
		tpf = Typeface.createFromAsset(getAssets(), "fonts/gabriola.ttf");
		txtTitle.setTypeface(tpf);
		txtNoMedia.setTypeface(tpf);

		dwAudio = new ArrayList<String>();
		name = new ArrayList<String>();
		helper = new BookSqlLiteHelper(this);
		dwAudio = getList();
		if (dwAudio.size() > 0) {
			txtNoMedia.setVisibility(View.GONE);
			// name gets the same entries in the same order, which keeps row positions aligned with
			// dwAudio for the click listener.
			for (int j = 0; j < dwAudio.size(); j++) {
				name.add(dwAudio.get(j));
			}
			adapter = new DownloadedAudioAdapter(this, name);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new MediaItemClickListener());
		} else {
			txtNoMedia.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collects the names of every entry in the Audio folder with no extension filter, so
	 * subfolders are included, since listFiles returns directories too; a missing folder gives an
	 * empty list.
	 */
	public ArrayList<String> getList() {
		ArrayList<String> audioNames = new ArrayList<String>();
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File audioFolder = new File(root, "/WeldeDex/Audio/");
		if (audioFolder.exists()) {
			for (File f : audioFolder.listFiles()) {
				if (!f.getName().equalsIgnoreCase(""))
					audioNames.add(f.getName());
			}

		}
		return audioNames;
	}

	class MediaItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File audioFolder = new File(root, "/WeldeDex/Audio/");
			// The path is rebuilt from the same folder that getList read, joined to the stored
			// name with a slash.
			String filePath = audioFolder + "/" + dwAudio.get(position);
			Utils.openAudioFile(DownloadedMediaActivity.this, filePath);
		}

	}

}
