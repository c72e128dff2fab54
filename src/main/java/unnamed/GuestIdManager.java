/*
 * Gives this install stable identifiers: a random id kept in PrefsStore under one key, the Wi-Fi
 * MAC and the Android id. The kept id stands in when the Android id is empty.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.UUID;

/**
 * Identifies this install: the id the guest account and the push binding go by, and the device.
 */
public class GuestIdManager {

	private static final String KEY = "guest_id";

	// made once and kept until resetGuestId
	public static synchronized String getPushToken() {
		String id = PrefsStore.getString(KEY);
		if (TextUtils.isEmpty(id)) {
			// A UUID without dashes gives 32 hex characters. The check and the write both sit
			// under the class lock, so two callers cannot each store a different id.
			id = UUID.randomUUID().toString().replace("-", "");
			PrefsStore.putString(KEY, id);
		}
		return id;
	}

	// the server knows the old id already: the next guest account gets a new one
	public static synchronized void resetGuestId() {
		// Storing null empties the key, so the next getPushToken call draws a fresh id.
		PrefsStore.putString(KEY, null);
	}

	public static String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) HipuApplication.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// A missing Wi-Fi service, missing connection info or a denied permission all give an
			// empty string.
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? "" : info.getMacAddress();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceId() {
		String id = Settings.Secure.getString(HipuApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? getPushToken() : id;
	}
}
