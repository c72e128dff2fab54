/*
 * Writes the DateTimeStamp fields first, then adds the error context under "context".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report of the usage statistics, stamped with its date and time.
 */
public class ErrorRecord extends DateTimeStamp implements ResponseHandler {
	final String context;

	public ErrorRecord(String context) {
		this.context = context;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		json.put("context", context);
	}
}
