/*
 * Requests the channels recommended for a given channel and collects each parsed Channel into a
 * list, which getChannels returns once the response is handled.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRecommendationAPI extends BaseRequest {
	private static final String tag = ChannelRecommendationAPI.class.getName();
	private String channelId = null;
	LinkedList channels = null;
	String channelRecommendationPath = "appx/channel-recommendation";

	public ChannelRecommendationAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelRecommendationAPI(RequestCallback callback,
			CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls(channelRecommendationPath);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		// A fresh list is created for every response, so a missing "channels" array leaves an
		// empty list rather than null. Entries that parse to null are skipped, and a failure
		// partway keeps the channels read so far.
		channels = new LinkedList();
		try {
			JSONArray array = jsonObject.getJSONArray("channels");
			for (int i = 0; i < array.length(); i++) {
				Channel channel = Channel.fromJson(array.getJSONObject(i));
				if (channel != null) {
					channels.add(channel);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setChannelId(String channelId) {
		// The id is sent as channel_id, and getChannelId returns the same value later.
		request.put("channel_id", channelId);
		this.channelId = channelId;
	}

	public LinkedList getChannels() {
		return channels;
	}

	public String getChannelId() {
		return channelId;
	}
}
