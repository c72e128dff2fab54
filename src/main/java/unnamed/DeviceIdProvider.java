/*
 * getDeviceId returns GuestIdManager's id and ignores the context. getLastLocation asks every
 * enabled provider for its last fix and keeps the newest by time.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's id and last known position for the usage statistics.
 */
public class DeviceIdProvider {

	public static String getDeviceId(Context context) {
		return GuestIdManager.getDeviceId();
	}

	// the newest fix any provider has, or null (no provider, or no permission)
	public static Location getLastLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location loc = lm.getLastKnownLocation(provider);
				// Only fix times are compared, so a stale GPS fix loses to a newer network fix
				// whatever their accuracy.
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			} catch (SecurityException e) {
				// A provider without permission is logged and skipped, so the other providers
				// still count.
				Logger.warn("DeviceIdProvider", "no location permission for " + provider);
			}
		}
		return best;
	}
}
