/*
 * Fetches launch screen entries for the device's screen size and keeps them as an array, which
 * stays empty until a response with a "result" array arrives.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenAPI extends BaseRequest {
	private SplashScreen[] launchScreens = new SplashScreen[0]; 

	public LaunchScreenAPI(RequestCallback callback) {
		this(callback, null);
	}

	public LaunchScreenAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("config/launch-screen");
	}

	public void setScreenSize(int screenWidth, int screenHeight) {
		// Must be called before executing so the size is part of the request.
		request.put("width", screenWidth);
		request.put("height", screenHeight);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// optJSONArray returns null instead of throwing when "result" is missing, so the
				// earlier array is kept in that case.
				JSONArray array = jsonObject.optJSONArray("result");
				if (array != null) {
					int n = array.length();
					// Slots whose entry parses to null stay null. The array length therefore
					// matches the JSON length, not the count of valid screens.
					launchScreens = new SplashScreen[n];
					for (int i = 0; i < n; ++i) {
						SplashScreen s = SplashScreen.parse(array
								.getJSONObject(i));
						if (s != null) {
							launchScreens[i] = s;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public SplashScreen[] getLaunchScreens() {
		return launchScreens;
	}
}
