/*
 * Wraps org.json reads and writes so that a null object or key gives the default instead of an
 * exception. Failed writes are logged rather than thrown.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null- and exception-safe access to JSON objects.
 */
public class JsonUtil {

	// null when the key is missing or the object is null
	public static String optString(JSONObject json, String key) {
		// An explicit JSON null also returns null here, the same as a missing key.
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	public static int optInt(JSONObject json, String key, int def) {
		return json == null || key == null ? def : json.optInt(key, def);
	}

	public static long optLong(JSONObject json, String key, long def) {
		return json == null || key == null ? def : json.optLong(key, def);
	}

	public static boolean optBoolean(JSONObject json, String key, boolean def) {
		return json == null || key == null ? def : json.optBoolean(key, def);
	}

	public static float optFloat(JSONObject json, String key, float def) {
		// The value is read through optDouble and narrowed, so large or very precise numbers lose
		// precision as a float.
		return json == null || key == null ? def : (float) json.optDouble(key, def);
	}

	public static void putString(JSONObject json, String key, String value) {
		put(json, key, value);
	}

	public static void putInt(JSONObject json, String key, int value) {
		put(json, key, value);
	}

	public static void putLong(JSONObject json, String key, long value) {
		put(json, key, value);
	}

	public static void putJsonObject(JSONObject json, String key, JSONObject value) {
		put(json, key, value);
	}

	public static void putStringArray(JSONObject json, String key, String[] values) {
		// A null array writes nothing and leaves any existing value under the key untouched.
		if (values == null) {
			return;
		}
		JSONArray array = new JSONArray();
		for (String v : values) {
			array.put(v);
		}
		put(json, key, array);
	}

	/**
	 * Single sink for all the put helpers: a null object or key is a no-op, and a JSONException is
	 * logged and swallowed.
	 */
	private static void put(JSONObject json, String key, Object value) {
		if (json == null || key == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.warn("JsonUtil", "put " + key + " failed", e);
		}
	}
}
