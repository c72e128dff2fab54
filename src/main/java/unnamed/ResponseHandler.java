/*
 * A usage record says whether it is valid and writes its fields into JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A usage record that EventQueue stores as JSON.
 */
public interface ResponseHandler {
	boolean isValid();

	void toJson(JSONObject json) throws JSONException;
}
