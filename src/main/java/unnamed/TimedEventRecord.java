/*
 * Event record holding a label, a parameter map and a timestamp. Its JSON has the parameters
 * flattened beside label and ts.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event with key-value parameters; EventQueue adds its event id.
 */
public class TimedEventRecord implements ResponseHandler {
	final String label;
	final HashMap params;
	final long timestamp;

	public TimedEventRecord(String label, HashMap params, long timestamp) {
		this.label = label;
		this.params = params;
		this.timestamp = timestamp;
	}

	@Override
	public boolean isValid() {
		// toJson iterates params, so it must only be called while this returns true.
		return params != null;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		json.put("label", label);
		json.put("ts", timestamp);
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// Keys are turned into strings, and a parameter named label or ts overwrites that
			// field.
			json.put(String.valueOf(e.getKey()), e.getValue());
		}
	}
}
