/*
 * Request for the user's channel list; the reply's user_channels array is parsed by
 * ChannelListTask.parseChannels.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONObject;

/** Fetches the channels the user has booked. */
public class NewsListEvent extends BaseRequest {
	/**
	 * Raw list as parseChannels returns it; null until a reply has been handled.
	 */
	private LinkedList channels = null;

	public NewsListEvent(RequestCallback callback) {
		this(callback, null);
	}

	public NewsListEvent(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/get-user-channels");
	}

	@Override
	protected void handleJson(JSONObject json) {
		channels = ChannelListTask.parseChannels(json.optJSONArray("user_channels"));
	}

	public LinkedList getChannels() {
		return channels;
	}
}
