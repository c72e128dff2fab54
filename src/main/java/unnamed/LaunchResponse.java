/*
 * Session record that adds an optional GPS location, taken from the location service on
 * construction or read from JSON. toJson writes the location fields and then the base fields into
 * one object, and fromJson reads the base fields and then the location from that same flat object.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchResponse extends SessionRecord implements ResponseHandler
{
	GpsLocation location;

	public LaunchResponse() {
		super();		
	}
	
	public LaunchResponse(Context context, String sessionId) {
		super();
		this.sessionId = sessionId;
		this.location = GpsLocation.fromLocationService(context);
	}
	
	@Override
	public void fromJson(JSONObject json)
	{
		// Null input is ignored; an exception is printed and swallowed, so if the base read fails
		// the location is never read.
		if(json!=null)
		{
			try
			{
				super.fromJson(json);
				this.readLocation(json);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isValid()
	{
		// A missing location only logs a warning; validity comes from the base record alone.
		if(location==null&&Flags.debugEnabled)
			Logger.warn("MobclickAgent","missing location info in Launch");
		return super.isValid();
	}

	@Override
	public void toJson(JSONObject dest) throws JSONException
	{
		this.writeLocation(dest);
		super.toJson(dest);		
	}
	
	public void writeLocation(JSONObject dest) throws JSONException {		
		if (location != null) {
			location.toJson(dest);
		}
	}

	public void readLocation(JSONObject src) throws JSONException {
		// The location is replaced only when the parsed one is valid, so an absent or invalid
		// location in the JSON keeps the previous value.
		GpsLocation gps = new GpsLocation();
		gps.readFromJson(src);
		if (gps.isValid()) {
			this.location = gps;
		}
	}
}
