/*
 * Stand-in for the permission library's helper (not served by any registry): a small working
 * helper written from its callers in this app.
 */
package com.imperoit.permissionlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs a task at once when its permissions are held, else asks for them and runs it when all are
 * granted. Permissions denied for good go to the task's onCompletelyDenyForPermission; after
 * openSettings, onResume runs the task once they are held.
 */
public class PermissionUtil {

	private static final int REQUEST_CODE = 4242;

	private final Activity activity;
	private PermissionRecaller pending;
	private boolean inSettings;

	public PermissionUtil(Activity activity) {
		this.activity = activity;
	}

	public boolean hasPermissions(ArrayList<String> permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	public void askAndProceed(PermissionRecaller recaller) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : recaller.getPermissions().keySet()) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty()) {
			recaller.executeTask();
			return;
		}
		pending = recaller;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || pending == null)
			return;
		HashMap<String, String> deniedForGood = new HashMap<String, String>();
		boolean allGranted = true;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				if (!activity.shouldShowRequestPermissionRationale(permissions[i]))
					deniedForGood.put(permissions[i], pending.getPermissions().get(permissions[i]));
			}
		}
		PermissionRecaller recaller = pending;
		if (allGranted) {
			pending = null;
			recaller.executeTask();
		} else if (!deniedForGood.isEmpty()) {
			recaller.onCompletelyDenyForPermission(deniedForGood);
		} else {
			pending = null;
		}
	}

	public void openSettings() {
		inSettings = true;
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	public void onResume() {
		if (!inSettings || pending == null)
			return;
		inSettings = false;
		if (hasPermissions(new ArrayList<String>(pending.getPermissions().keySet()))) {
			PermissionRecaller recaller = pending;
			pending = null;
			recaller.executeTask();
		}
	}
}
