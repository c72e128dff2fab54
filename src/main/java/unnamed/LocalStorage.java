/*
 * Stores queued usage events as JSON text in a private preferences file, one entry per device id
 * under a shared prefix. This lets clear drop every queued entry while keeping the other settings
 * in the same file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage statistics waiting for upload, kept per device id; also the statistics' preferences.
 */
public class LocalStorage {

	private static final String PREFS = "usage_stats";
	private static final String PENDING = "pending_";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// null when nothing is stored for this device
	public static JSONObject read(Context context, String deviceId) {
		// The key is the prefix plus the id; for example, device "abc" is stored under
		// "pending_abc".
		String text = getPreferences(context).getString(PENDING + deviceId, null);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			// A corrupt entry is reported as absent, but it stays in storage until it is
			// overwritten or cleared.
			Logger.warn("LocalStorage", "stored events unreadable", e);
			return null;
		}
	}

	public static void write(Context context, EventQueue events, String deviceId) {
		JSONObject json = new JSONObject();
		try {
			events.toJson(json);
		} catch (JSONException e) {
			Logger.warn("LocalStorage", "events not stored", e);
			// If serialization fails nothing is written, so the previously stored queue remains.
			return;
		}
		// commit writes synchronously, so the data is on disk when write returns.
		getPreferences(context).edit().putString(PENDING + deviceId, json.toString()).commit();
	}

	// drops the pending statistics of every device id, keeping the other preferences
	public static void clear(Context context) {
		SharedPreferences prefs = getPreferences(context);
		// Removals are collected in one editor and committed once at the end.
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(PENDING)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
