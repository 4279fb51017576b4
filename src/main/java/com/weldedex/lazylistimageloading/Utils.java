package com.weldedex.lazylistimageloading;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.weldedex.global.Global;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage permissions and opening downloaded files in other apps.
 */
public class Utils {

	private static final String AUTHORITY = "com.hajinajiapp.provider";

	/**
	 * The storage permissions the file screens need: none from API 33 on.
	 */
	public static ArrayList<String> getStoragePermission() {
		ArrayList<String> permissions = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return permissions;
	}

	/**
	 * Opens a PDF in a viewer, or says that there is none.
	 */
	public static void openFile(Context context, String path) {
		if (!Global.canDisplayPdf(context)) {
			Global.showToast(context, "No application found to open PDF files.");
			return;
		}
		context.startActivity(viewIntent(context, path, Global.MIME_TYPE_PDF));
	}

	/**
	 * Opens an audio file in a player, or says that there is none.
	 */
	public static void openAudioFile(Context context, String path) {
		try {
			context.startActivity(viewIntent(context, path, "audio/*"));
		} catch (ActivityNotFoundException e) {
			Global.showToast(context, "No application found to play audio files.");
		}
	}

	private static Intent viewIntent(Context context, String path, String type) {
		Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
