/*
 * Answers network questions from the ConnectivityManager's active network, treating a missing
 * manager or no active network as offline.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.nanshen.HipuApplication;

/**
 * The state of the device's network.
 */
public class NetworkUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both overloads end here; the no-argument one uses the application context.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static NetworkInfo activeInfo() {
		return activeInfo(HipuApplication.getInstance());
	}

	public static boolean isConnected() {
		NetworkInfo info = activeInfo();
		// Requires a finished connection, whereas isNetworkAvailable also accepts one that is
		// still connecting.
		return info != null && info.isConnected();
	}

	// connected, or about to be
	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	// a ConnectivityManager type, -1 without network
	public static int getNetworkType() {
		NetworkInfo info = activeInfo();
		return info == null ? -1 : info.getType();
	}

	public static String getSubType() {
		NetworkInfo info = activeInfo();
		// Returns an empty string when there is no network.
		return info == null ? "" : info.getSubtypeName();
	}

	// names the current connection (type and access point), so a change of network shows
	public static String getSessionKey(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null) {
			return "none";
		}
		// Null parts print as "null" through string concatenation. With no network the key is
		// "none", so going offline also counts as a change of key.
		return info.getTypeName() + ":" + info.getSubtypeName() + ":" + info.getExtraInfo();
	}
}
