/*
 * Serialises the SessionRecord fields and adds the session length under "duration". The session id
 * is set directly on the inherited field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The end of a usage session, with its length.
 */
public class EventHandler extends SessionRecord implements ResponseHandler {
	final long duration;

	public EventHandler(String sessionId, long duration) {
		this.sessionId = sessionId;
		this.duration = duration;
	}

	@Override
	public void toJson(JSONObject json) throws JSONException {
		super.toJson(json);
		json.put("duration", duration);
	}
}
