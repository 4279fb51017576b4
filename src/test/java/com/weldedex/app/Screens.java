/*
 * Helpers that drive screens the way a user does. open() idles the main looper after setup, so a
 * screen's fetch and its posted UI updates have ended when it returns, once online() has been
 * called. started() and next() follow navigation by taking the next Intent an activity started and
 * checking its target. tap, click, row and text act on views and read them back.
 */
package com.weldedex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * Goes through the screens as a user does: the stand-in answers, AsyncTasks run in place, so a
 * screen's fetch has ended once it is set up.
 */
final class Screens {

	static void online() {
		// Starts the server that answers the screens' fetches.
		StandInServer.start();
		// Runnable::run runs each task on the calling thread as soon as it is submitted, so
		// doInBackground and onPostExecute finish inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes connectivity checks see no connection. Callers then expect
		// the no-internet alert.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start, post-create, resume and visible, and the idle afterwards
		// drains messages posted during those steps.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens the screen that the given one started last, checking which it is. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	static Intent started(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity removes the Intent it returns. Each start is read once, and a
		// later call sees the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If nothing was started, the Intent is null and this line throws, which fails the test.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void tap(View view) {
		view.performClick();
		// Idling after the click lets anything the click posted, such as a dialog, run before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int position) {
		// Builds a fresh row from the adapter rather than reading a laid-out child, so any
		// position works whatever is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		// Uses a freshly built row as the clicked view and passes 0 as the row id.
		list.performItemClick(row(list, position), position, 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static ArrayList<String> strings(String... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
