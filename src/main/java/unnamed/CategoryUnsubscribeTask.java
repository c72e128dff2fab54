/*
 * Calls channel/unbook-channels with the given ids and copies the answer's channel_ids array into
 * a String array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unsubscribes the user from channels; the server answers with the ids it removed.
 */
public class CategoryUnsubscribeTask extends BaseRequest {
	private String[] channelIds = null;

	public CategoryUnsubscribeTask(RequestCallback callback) {
		this(callback, null);
	}

	public CategoryUnsubscribeTask(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/unbook-channels");
	}

	// several ids may be given comma-joined
	public void setChannelId(String channelId) {
		request.putString("channel_ids", channelId);
	}

	public String[] getChannelIds() {
		return channelIds;
	}

	@Override
	protected void handleJson(JSONObject json) {
		JSONArray ids = json.optJSONArray("channel_ids");
		// An absent or empty array leaves channelIds null, so callers must treat null as no ids
		// returned.
		if (ids != null && ids.length() > 0) {
			channelIds = new String[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				channelIds[i] = ids.optString(i);
			}
		}
	}
}
