/*
 * Thin static access to the application's default SharedPreferences; each write is committed
 * synchronously before the method returns.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellatro.nanshen.HipuApplication;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class PrefsStore {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(HipuApplication.getInstance());
	}

	public static boolean getBoolean(String key) {
		// A missing boolean key reads as false.
		return prefs().getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static String getString(String key) {
		// A missing string reads as null.
		return prefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void clear() {
		// Wipes every key in the default preferences, including the guest id and the image mode
		// that other classes keep here, so the next getPushToken creates a new id.
		prefs().edit().clear().commit();
	}
}
