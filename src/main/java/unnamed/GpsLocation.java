/*
 * Holds a longitude, latitude and fix time, and moves location fixes between the location service,
 * shared preferences and JSON. Every static entry point returns null unless
 * AppFlags.locationEnabled is set. isNewerFix compares a fix's time with a stored
 * last_gps_change_time and advances that marker, so within one preferences store a fix is accepted
 * once, whichever of saveLocation or fromLocationService sees it first. loadSavedLocation reads
 * back the lng, lat and gps_time keys that saveLocation writes, then removes gps_time so each
 * saved fix is returned once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class GpsLocation implements ResponseHandler {
	public double longitude;
	public double latitude;
	public long time;
	
	public GpsLocation() {
	}
	public GpsLocation(Location location) {
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			time = location.getTime();
		}		
	}
	
	/**
	 * Returns the editor after its commit, or null when location is disabled or the last fix is
	 * not newer than the stored marker.
	 */
	public static SharedPreferences.Editor saveLocation(Context context, SharedPreferences prefs) {
		SharedPreferences.Editor editor = null;
		if (AppFlags.locationEnabled) {
			Location location = DeviceIdProvider.getLastLocation(context);
			if (isNewerFix(location, prefs)) {
				editor = prefs.edit();
				// Coordinates are kept as floats in preferences, so a reloaded fix has less
				// precision than the original double values.
				editor.putFloat("lng", (float)location.getLongitude());
				editor.putFloat("lat", (float)location.getLatitude());
				editor.putLong("gps_time", location.getTime());
				editor.commit();
			}
		}
		return editor;
	}	
	
	public static GpsLocation fromLocationService(Context context) {
		GpsLocation location = null;
		if (AppFlags.locationEnabled) {
			SharedPreferences prefs = LocalStorage.getPreferences(context);
			Location loc = DeviceIdProvider.getLastLocation(context);
			if (isNewerFix(loc, prefs)) {
				location = new GpsLocation(loc);
			}
		}
		return location;
	}
	
	/**
	 * A true result also commits the fix time as the new marker, so two calls with the same fix
	 * return true and then false. With no marker stored, the default of 0 accepts any fix with a
	 * positive time.
	 */
	static boolean isNewerFix(Location location, SharedPreferences prefs) {
		boolean rc = false;
		if (location != null && location.getTime() > prefs.getLong("last_gps_change_time", 0)) {
			rc = true;
			prefs.edit().putLong("last_gps_change_time", location.getTime()).commit();
		}
		return rc;
	}
	
	public static GpsLocation loadSavedLocation(Context context) {
		GpsLocation loc = null;
		if (AppFlags.locationEnabled) {
			SharedPreferences prefs = LocalStorage.getPreferences(context);
			GpsLocation location = new GpsLocation();
			// The presence of gps_time marks a pending saved fix; lat and lng left behind after it
			// is removed are ignored on later calls.
			if (prefs.contains("gps_time")) {
				location.latitude = prefs.getFloat("lat", 0);
				location.longitude = prefs.getFloat("lng", 0);
				location.time = prefs.getLong("gps_time", 0);				
				prefs.edit().remove("gps_time").commit();  // remove the cached gps after fetch it
				loc = location;
			}
		}
		return loc;
	}
	
	/**
	 * Any field whose key is absent keeps its current value.
	 */
	public void readFromJson(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("lng")) {
				this.longitude = json.getDouble("lng");
			}
			if (json.has("lat")) {
				this.latitude = json.getDouble("lat");
			}
			if (json.has("gps_time")) {
				this.time = json.getLong("gps_time");
			}
		}
	}
	
	@Override
	public boolean isValid() {
		// A location counts as valid when any of the three fields is non-zero, so a
		// default-constructed instance is invalid.
		boolean valid = (longitude != 0 || latitude != 0 || time != 0);
		return valid;
	}
	
	@Override
	public void toJson(JSONObject json) throws JSONException {
		json.put("lng", longitude);
		json.put("lat", latitude);
		json.put("gps_time", time);
	}
}
