/*
 * Checks how the home tiles ask for storage permission at different platform levels. At the
 * runner's own SDK level the My Drive tile starts its screen with no request. The second test
 * lowers SDK_INT to 32 and drives the whole cycle: a grant runs the task, and a denial shows a
 * dialog. That dialog's positive button opens the app's settings page, and a later pause and
 * resume run the waiting task. answer() plays the system's part by replying to the request Intent
 * the activity started.
 */
package com.weldedex.app;

import static com.weldedex.app.Screens.open;
import static com.weldedex.app.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.weldedex.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

	/**
	 * These are the storage permissions the tiles must ask for. answer() compares them as sets, so
	 * their order in the request does not matter.
	 */
	private static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * These are the extra keys of the platform's permission request Intent. answer() reads the
	 * names from the request and writes both keys into its reply.
	 */
	private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
	/**
	 * Captured when the test object is built, so tearDown can restore the static SDK_INT that the
	 * second test overwrites; otherwise the lowered level could carry into later tests.
	 */
	private final int sdk = Build.VERSION.SDK_INT;

	@After
	public void tearDown() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	@Test
	public void fromApi33TheTilesAskForNothing() {
		HomeScreenActivity home = open(HomeScreenActivity.class);
		home.findViewById(R.id.txtMyDrive).performClick();
		// No request was made at all; the tile goes straight to its screen.
		assertNull(shadowOf(home).getLastRequestedPermission());
		started(home, MyDriveActivity.class);
	}

	/** Answers the permission request that the activity made last, as the system does. */
	private static void answer(HomeScreenActivity home, int result) {
		Intent ask = shadowOf(home).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
		String[] names = ask.getStringArrayExtra(NAMES);
		// The request must name exactly the two storage permissions, in any order.
		assertEquals(new HashSet<String>(Arrays.asList(STORAGE)), new HashSet<String>(Arrays.asList(names)));
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		// Replies with RESULT_OK and the names and results extras, which reach the activity's
		// permission result handling. Every permission gets the same result.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK,
				new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
	}

	@Test
	public void belowApi33StorageIsAskedForAndTheTaskRunsOnGrantOrAfterSettings() {
		// Lowers the reported platform level so the code takes the path that asks for storage;
		// tearDown puts it back.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		// At level 32, CategoryListing is expected to be finishing right after setup.
		assertTrue(open(CategoryListing.class).isFinishing());

		// Kept as a controller so the activity can later be paused and resumed, as happens on
		// coming back from settings.
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		HomeScreenActivity home = controller.get();
		home.findViewById(R.id.txtMyDrive).performClick();
		// Granting at the application level before the reply means any check made after the reply
		// sees the permissions held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		answer(home, PackageManager.PERMISSION_GRANTED);
		started(home, MyDriveActivity.class);

		// Denied again so the Audio tile has to ask; a denied reply then leads to the dialog
		// below.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
		home.findViewById(R.id.txtAudio).performClick();
		answer(home, PackageManager.PERMISSION_DENIED);
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Permission denied!", shadowOf(denied).getTitle().toString());
		assertTrue(shadowOf(denied).getMessage().toString().contains("We will use storage permission to store data files of the app."));
		// Nothing is started while the dialog is up.
		assertNull(shadowOf(home).getNextStartedActivity());

		Screens.tap(denied.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.weldedex", settings.getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// Granting alone starts nothing; the task waits until the activity resumes.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Pause and resume stand for the return from the settings page. The resume check then
		// finds the permissions held and starts the audio listing.
		controller.pause().resume();
		started(home, AudioListingActivity.class);
	}
}
