/*
 * Logs an app launch with fixed app, device and distribution parameters and reads the server's
 * clock from the reply.
 */
package unnamed;

import org.json.JSONObject;

public class OpenAppLogAPI extends BaseRequest {
	long serverTime = 0;

	public OpenAppLogAPI(RequestCallback callback) {
		this(callback, null);
	}

	public OpenAppLogAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("proxy/open-app-log");
		request.put("appid", "your_app_id");
		request.put("deviceid", GuestIdManager.getPushToken());
		request.put("distribution", "zhushou.360.cn");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			long systime = JsonUtil.optLong(jsonObject, "systime", 0L);
			// A missing or non-positive systime keeps serverTime at 0, so a 0 from getServerTime
			// means no usable time was received.
			if (systime >= 1) {
				serverTime = DateUtils.fromServerTime(systime);
			}
		}
	}

	public long getServerTime() {
		return serverTime;
	}
}
