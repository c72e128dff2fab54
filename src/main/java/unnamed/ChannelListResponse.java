/*
 * Calls channel/search-channels with a URL-encoded word and parses the answer's channels array
 * into Channel objects.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggests channels whose names match a typed keyword.
 */
public class ChannelListResponse extends BaseRequest {
	private LinkedList<Channel> channels = null;

	public ChannelListResponse(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelListResponse(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/search-channels");
	}

	public void setKeyword(String keyword) {
		// URLEncoder.encode(String) is UTF-8 on Android
		request.putString("word", URLEncoder.encode(keyword));
	}

	public LinkedList<Channel> getChannels() {
		return channels;
	}

	@Override
	protected void handleJson(JSONObject json) {
		// A new list is made for every answer, so a missing array gives an empty list. getChannels
		// stays null only until the first answer arrives.
		channels = new LinkedList<Channel>();
		JSONArray array = json.optJSONArray("channels");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not JSON objects are skipped.
			if (item != null) {
				channels.add(Channel.fromJson(item));
			}
		}
	}
}
