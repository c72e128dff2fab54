/*
 * Calls channel/channel-keywords for one channel id and stores both keyword arrays of the answer
 * in a new ChannelData.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Loads the keywords of one channel: the subscribed ones and those still available.
 */
public class ChannelLoadRequest extends BaseRequest {
	private ChannelData channelData = null;

	public ChannelLoadRequest(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelLoadRequest(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/channel-keywords");
	}

	public void setChannelId(String channelId) {
		request.putString("channel_id", channelId);
	}

	public ChannelData getChannelData() {
		return channelData;
	}

	@Override
	protected void handleJson(JSONObject json) {
		// A new ChannelData is made for every answer; a missing array reaches
		// Keyword.fromJsonArray as null.
		channelData = new ChannelData();
		channelData.subscribed = Keyword.fromJsonArray(json.optJSONArray("subscribed"));
		channelData.available = Keyword.fromJsonArray(json.optJSONArray("available"));
	}
}
