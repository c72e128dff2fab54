/*
 * Asks the config endpoint for the newest client version for the android type and parses the
 * "latest_version" object nested under "result".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVersionAPI extends BaseRequest {
	private ClientVersion latestVersion = null;

	public ClientVersionAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ClientVersionAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("config/client-version");
		// Both parameters are fixed at construction, so no setter needs to be called before
		// executing.
		request.put("type", "android");
		request.put("appid", "your_app_id");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// If "result" or "latest_version" is missing, the JSONException is caught and
				// latestVersion stays null.
				JSONObject result = jsonObject.getJSONObject("result");
				latestVersion = ClientVersion.parse(result
						.getJSONObject("latest_version"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ClientVersion getLatestVersion() {
		return latestVersion;
	}
}
