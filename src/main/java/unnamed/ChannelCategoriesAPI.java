/*
 * Requests the channel category list from the config endpoint, optionally marking one channel as
 * selected, and exposes the parsed ChannelList once the response arrives.
 */
package unnamed;

import org.json.JSONObject;

public class ChannelCategoriesAPI extends BaseRequest {
	private static final String tag = ChannelCategoriesAPI.class
			.getSimpleName();
	private String selectedChannel = null;
	ChannelList categories = null;

	public ChannelCategoriesAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ChannelCategoriesAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("config/channel-categories");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		// A null response leaves categories null, so callers of getCategories must handle null.
		if (jsonObject != null) {
			categories = ChannelList.fromJson(jsonObject);
		}
	}

	public void setSelectedChannel(String channelId) {
		// Adds the selected channel as a request parameter, so it must be called before the
		// request runs.
		request.put("selected", channelId);
		selectedChannel = channelId;
	}

	public ChannelList getCategories() {
		return categories;
	}
}
