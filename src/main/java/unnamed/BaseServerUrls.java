/*
 * Collects an API path, HTTP method, gzip flag and query parameters, and assembles them into the
 * full request URL. The base address is static and shared by every instance, so setBaseUrl
 * retargets all requests at once. getUrl appends the parameters, the fixed appid and platform, a
 * version and a coarse network type; a non-empty fullUrl bypasses all of this.
 */
package unnamed;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.Map;

public class BaseServerUrls {

	private static final String TAG = BaseServerUrls.class.getSimpleName();
	/**
	 * Values are stored as strings, because getUrl casts each value to String; only the put
	 * methods here should fill it.
	 */
	private ContentValues params = new ContentValues();

	private static String baseUrl = "http://api.server.example/Website/";
	private String method = "GET";
	private int platform = 1;
	private boolean gzip = false;
	protected String path = null;
	/**
	 * When non-empty, getUrl returns it unchanged and buildUrl returns it with '?' appended.
	 */
	protected String fullUrl = null;

	public BaseServerUrls(String path) {
		this.path = path;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	// the server these urls go to; fixed endpoints override it
	public String getApiUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		BaseServerUrls.baseUrl = baseUrl;
	}

	public void putInt(String key, int value) {
		String strValue = String.valueOf(value);
		params.put(key, strValue);
	}

	public void putLong(String key, long value) {
		String strValue = String.valueOf(value);
		params.put(key, strValue);
	}

	public void putString(String key, String value) {
		params.put(key, value);
	}

	// values of any type are sent as their text
	public void put(String key, Object value) {
		params.put(key, value == null ? null : String.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		if (value) {
			params.put(key, "true");
		} else {
			params.put(key, "false");
		}
	}
	
	public void setGzip(boolean enable) {
		gzip = enable;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * The result always ends with '?', so getUrl can append parameters directly; a null path
	 * becomes an empty string.
	 */
	protected String buildUrl() {
		int mode = HipuApplication.getInstance().getApplicationInfo().flags;
		if ((mode &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		} // debug mode
		if (!TextUtils.isEmpty(this.fullUrl)) {
			return this.fullUrl + "?";
		}

		String url = getApiUrl() + (path == null ? "" : path) + "?";
		return url;
	}

	public String getUrl() {
		String fullUrl;
		if (!TextUtils.isEmpty(this.fullUrl)) {
			fullUrl = this.fullUrl;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(this.buildUrl());
			if (null != params) {
				// appid and platform are written into params on every call, overwriting any value
				// a caller put under those keys.
				params.put("appid", "nanshen");
				params.put("platform", String.valueOf(platform));

				String key;
				String value;
				for (Map.Entry<String, Object> entry : params.valueSet()) {

					value = (String) entry.getValue();
					// Null and empty values are skipped. Keys and values are appended without URL
					// encoding, each pair followed by '&' so the fixed version parameter can come
					// next.
					if (value != null && value.length() >= 1) {

						value = entry.getValue().toString();
						key = entry.getKey();

						sb.append(key + "=" + value + "&");
					}

				}
			}
			sb.append("version=010902");
			sb.append("&net=");
			int netType = HipuApplication.getInstance().getNetworkType();
			// Every network type other than Wi-Fi is reported as 2g.
			if (netType == ConnectivityManager.TYPE_WIFI) {
				sb.append("wifi");
			} else {
				sb.append("2g");
			}
			fullUrl = sb.toString();
			// query parameters carry credentials, so only the base and path are logged
			Logger.debug(TAG, "Url: \n" + baseUrl + path);
		}

		return fullUrl;
	}

	public boolean isGzip() {
		return gzip;
	}
}
