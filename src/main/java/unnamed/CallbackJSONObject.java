package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Empty JSON object filled in by the handler at construction, which remembers the queue it belongs
 * to.
 */
class CallbackJSONObject extends JSONObject {
	CallbackJSONObject(EventQueue per, ResponseHandler resp)
			throws JSONException {
		super();
		// Assigned before toJson runs, so the handler can already read owner.
		this.owner = per;
		resp.toJson(this);
	}

	final EventQueue owner;
}
