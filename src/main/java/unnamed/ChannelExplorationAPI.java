/*
 * Fetches the exploration listing for one channel and tags the parsed ChannelDirectory with the
 * channel id that was asked for, so callers can tell which channel the result belongs to.
 */
package unnamed;

import org.json.JSONObject;

public class ChannelExplorationAPI extends BaseRequest {
	private static final String tag = ChannelExplorationAPI.class
			.getSimpleName();
	private String channelId = null;
	ChannelDirectory exploration = null;

	public ChannelExplorationAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelExplorationAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/channel-exploration");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		exploration = ChannelDirectory.fromJson(jsonObject);
		if (exploration != null) {
			// The id is copied even when it was not sent to the server.
			exploration.extra = channelId;
		}
	}

	public void setChannelId(String channelId) {
		// Ids starting with "-" are kept locally but not sent. For "-5" the request goes out
		// without channel_id, while exploration.extra still becomes "-5".
		if (channelId != null && !channelId.startsWith("-")) {
			request.put("channel_id", channelId);
		}
		this.channelId = channelId;
	}

	public ChannelDirectory getExploration() {
		return exploration;
	}
}
