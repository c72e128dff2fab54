/*
 * Sends channel/reset-channel-keywords; setChannelId must be called before dispatch for the
 * channel id to be sent.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Gives a channel back its default keywords.
 */
public class ChannelResetRequest extends BaseRequest {

	public ChannelResetRequest(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelResetRequest(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/reset-channel-keywords");
	}

	public void setChannelId(String channelId) {
		request.putString("channel_id", channelId);
	}

	// the answer carries only the status, which BaseRequest keeps
	@Override
	protected void handleJson(JSONObject json) {
	}
}
