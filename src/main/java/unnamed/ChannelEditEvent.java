/*
 * Sends channel/reorder-channels with the channels' ids joined by commas.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * Uploads the new order of the user's channels.
 */
public class ChannelEditEvent extends BaseRequest {

	public ChannelEditEvent(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelEditEvent(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/reorder-channels");
	}

	public void setChannels(List<Channel> channels) {
		StringBuilder ids = new StringBuilder();
		for (Channel ch : channels) {
			// The list order is the order sent: channels a, b, c give "a,b,c", and an empty list
			// sends an empty string.
			ids.append(ids.length() > 0 ? "," : "").append(ch.channelId);
		}
		request.putString("channel_ids", ids.toString());
	}

	// the answer carries only the status, which BaseRequest keeps
	@Override
	protected void handleJson(JSONObject json) {
	}
}
