/*
 * Logs in as a guest identified by a device id. setGuestUsername must run before execution, to put
 * the username, a derived password and a secret into the query. On success handleJson builds an
 * Account2 from the reply fields and the locally derived password, saves any cookie, and collects
 * the user's channel list.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestLoginTask extends BaseRequest {

	private static final String TAG6 = ApiResponse.class.getSimpleName();

	private String password = null;

	private String username = null;
	private String secret = null;

	LinkedList channels = null;
	Account2 user = null;

	public GuestLoginTask(RequestCallback callback) {
		this(callback, null);
	}

	public GuestLoginTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("user/login-as-guest");
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			user = new Account2();
			user.accountType = 0;
			user.version = 2;
			user.credits = password;
			user.username = username;
			user.userId = JsonUtil.optInt(json, "userid", -1);
			// Role selection counts as finished only when freshuser is present and false; a
			// missing flag is treated as a fresh user.
			boolean fresh = JsonUtil.optBoolean(json, "freshuser", true);
			user.finishedRoleSelect = fresh ? false : true;
			String cookie = JsonUtil.optString(json, "cookie");
			if (!TextUtils.isEmpty(cookie)) {
				SessionManager.getInstance().setCookie(cookie);
			}

			if (user.nickname == null) {
				user.nickname = username;
			}
			if (!TextUtils.isEmpty(cookie)) {
				// Bind process
				HipuApplication.getInstance().bindPushToken();
			}

			// A missing user_channels array throws and is swallowed, leaving channels null; an
			// empty array also leaves it null.
			try {
				JSONArray items = json.getJSONArray("user_channels");
				if (items != null && items.length() > 0) {
					channels = new LinkedList();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						Channel c = Channel.fromJson(item);
						if (c != null) {
							channels.add(c);
						}
					}
				}
			} catch (Exception e) {

			}
		}

	}

	public void setGuestUsername(String deviceId) {
		this.username = deviceId;
		request.putString("username", username);

		// The password is hashPassword of the lowercased id, salted with the raw id, so the same
		// device always yields the same password. The secret uses the same lowercased id with a
		// fixed salt.
		this.password = ApiResponse.hashPassword(username.toLowerCase(), deviceId);
		request.putString("password", password);
		request.putString("distribution", "zhushou.360.cn");
		String temp = ApiResponse.hashPassword(username.toLowerCase(), "nanshen");
		request.putString("secret", temp);
	}

	public Account2 getUser() {
		return user;
	}

	public LinkedList getChannels() {
		return channels;
	}
}
