/*
 * Immutable event holding an id, label, parameter name, duration and time. It counts as valid only
 * with a non-null id, and toJson writes the fields under short keys.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One counted event of the usage statistics.
 */
public class EventRecord implements ResponseHandler {
	final String eventId;
	final String label;
	final String paramName;
	final int durationMillis;
	final long timestamp;

	public EventRecord(String eventId, String label, String paramName, int durationMillis, long timestamp) {
		this.eventId = eventId;
		this.label = label;
		this.paramName = paramName;
		this.durationMillis = durationMillis;
		this.timestamp = timestamp;
	}

	@Override
	public boolean isValid() {
		return eventId != null;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		json.put("id", eventId);
		json.put("label", label);
		json.put("param", paramName);
		// "du" holds the duration in milliseconds, and "ts" holds the time exactly as the caller
		// passed it.
		json.put("du", durationMillis);
		json.put("ts", timestamp);
	}
}
