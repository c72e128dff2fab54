/*
 * Requests channel/channel-list with a type and a source fixed at construction and an optional
 * count. The answer yields a channel list and an untyped extra value.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A list of channels to choose from; type 3 for the guide, 2 from the Weibo tags, 0 to explore. */
public class ChannelListTask extends BaseRequest {
	private LinkedList channels = null;
	private Object extraData = null;

	public ChannelListTask(RequestCallback callback, int type, String from) {
		super(callback, null);
		request = new BaseServerUrls("channel/channel-list");
		request.putInt("type", type);
		request.putString("from", from);
	}

	public void setCount(int count) {
		request.putInt("count", count);
	}

	@Override
	protected void handleJson(JSONObject json) {
		channels = parseChannels(json.optJSONArray("channels"));
		// opt returns the raw value (object, array, string or number), or null when it is absent,
		// and leaves the cast to the caller.
		extraData = json.opt("extra");
	}

	// the Channel objects of a JSON array, skipping entries that don't parse
	static LinkedList parseChannels(JSONArray array) {
		LinkedList list = new LinkedList();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects, and those that fromJson turns into null, are dropped,
			// so a null array gives an empty list.
			Channel channel = item == null ? null : Channel.fromJson(item);
			if (channel != null) {
				list.add(channel);
			}
		}
		return list;
	}

	public LinkedList getChannels() {
		return channels;
	}

	public Object getExtraData() {
		return extraData;
	}
}
