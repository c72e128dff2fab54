/*
 * Fetches a channel exploration result from the appx path and keeps the parsed result, which
 * callers read through getResult after the request finishes.
 */
package unnamed;

import org.json.JSONObject;

public class AppChannelExplorationAPI extends BaseRequest {
	private static final String tag = AppChannelExplorationAPI.class.getName();
	private String channelKey = null;
	ExplorationResult result = null;
	String channelExplorationPath = "appx/channel-exploration";

	public AppChannelExplorationAPI(RequestCallback callback) {
		this(callback, null);
	}

	public AppChannelExplorationAPI(RequestCallback callback,
			CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls(channelExplorationPath);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		// The unparsed response text is kept alongside the parsed fields. When parsing yields
		// null, no text is attached and getResult returns null.
		result = ExplorationResult.parse(jsonObject);
		if (result != null) {
			result.rawJson = jsonObject.toString();
		}
	}

	public ExplorationResult getResult() {
		return result;
	}
}
