/*
 * Static helpers that look up the private preferences file through the application instance on
 * every call. They work only after WeldeDexApp has been created.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldedex.app.WeldeDexApp;
import com.weldedex.global.Global;

/**
 * Reads and writes the app's preferences file (Global.HAJINAJIPREFERENCES).
 */
public class SharedPreferenceUtil {

	private static SharedPreferences getPreferences() {
		return WeldeDexApp.getInstance().getSharedPreferences(Global.HAJINAJIPREFERENCES,
				Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return getPreferences().contains(key);
	}

	/**
	 * apply changes the in-memory value at once and writes it to disk in the background.
	 */
	public static void putValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static void putValue(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public static long getLong(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}
}
