/*
 * Reads the last known position from the location services and turns it into either a JSON fix or
 * a city name. Any step that yields nothing makes the result null.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.wellatro.nanshen.HipuApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's last known location, for the location report and the list latency log. */
public class LocationUtils {

	/** The fix as {lng, lat, gps_time}, or null when there is no valid fix. */
	public static String getLocationJson() {
		GpsLocation gps = GpsLocation.fromLocationService(HipuApplication.getInstance());
		// A fix that is missing or fails GpsLocation.isValid produces no JSON at all.
		if (gps == null || !gps.isValid()) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			gps.toJson(json);
		} catch (JSONException e) {
			return null;
		}
		return json.toString();
	}

	/** The city of the last known fix, or null when it is unknown. */
	public static String getCity() {
		Location location = DeviceIdProvider.getLastLocation(HipuApplication.getInstance());
		if (location == null) {
			return null;
		}
		try {
			// Only one address is requested, and any exception from the geocoder results in null.
			List<Address> addresses = new Geocoder(HipuApplication.getInstance())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (Exception e) {
			return null;
		}
	}
}
