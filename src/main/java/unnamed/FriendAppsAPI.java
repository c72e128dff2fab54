/*
 * Fetches a list of companion apps and exposes them as an array. The array starts empty and is
 * only ever replaced by another array, so getApps never returns null.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAppsAPI extends BaseRequest {
	private FriendApp[] apps = new FriendApp[0];

	public FriendAppsAPI(RequestCallback callback) {
		this(callback, null);
	}

	public FriendAppsAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("data/friend-apps");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				JSONArray array = jsonObject.optJSONArray("result");
				if (array != null) {
					int n = array.length();
					// The array is sized to the JSON length before parsing, so any entry that
					// parses to null leaves a null slot. Callers iterating getApps must check each
					// element.
					apps = new FriendApp[n];
					for (int i = 0; i < n; ++i) {
						FriendApp app = FriendApp.parse(array.getJSONObject(i));
						if (app != null) {
							apps[i] = app;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public FriendApp[] getApps() {
		return apps;
	}
}
