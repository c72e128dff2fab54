/*
 * Logs in with a third-party OAuth token. setOauthParams fills the query with the token, the
 * external id, its lifetime, the provider type and optional extra data. On success handleJson
 * builds the account from the reply, and flags a pending update on the application when no account
 * was logged in or the user id changed. It then stores the cookie and reads the fresh-user flag
 * and channel list.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherAccountLoginTask extends BaseRequest {
	private Account2 user = null;
	private boolean freshUser = false;
	LinkedList channels = null;

	public OtherAccountLoginTask(RequestCallback callback) {
		this(callback, null);
	}

	public OtherAccountLoginTask(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("user/login-other-account");
	}

	public void setOauthParams(String openid, String access, long expiresIn, int type, String extra) {

		request.putString("access_token", access);
		request.putString("sid", openid);
		request.putLong("expires_in", expiresIn);
		request.putInt("token_from", type);
		String dis = null;
		if (!TextUtils.isEmpty("zhushou.360.cn")) {
			dis = "zhushou.360.cn";
		} else {
			dis = "com.example.internal";
		}
		if (!TextUtils.isEmpty(extra)) {
			String tmpStr = null;
			try {
				// Extra data is URL-encoded with the platform default charset. If encoding throws,
				// extra_info is set to null, which getUrl then leaves out.
				tmpStr = URLEncoder.encode(extra);
			} catch (Exception e) {
			}
			request.putString("extra_info", tmpStr);
		}
		request.putString("distribution", dis);
		request.putString("appid", "nanshen");
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json == null) {
			this.user = null;
			return;
		}
		Account2 newUser = Account2.fromJson(json);
		String cookie = JsonUtil.optString(json, "cookie");
		Account2 curUser = SessionManager.getInstance().getAccount();
		// The pending update is raised for a first login or a different user id. A relogin with
		// the same id leaves it untouched, and a null parsed account with an existing session
		// never raises it.
		if (curUser == null) {
			HipuApplication.getInstance().pendingUpdate = true;
		} else if (newUser != null && curUser.userId != newUser.userId) {
			HipuApplication.getInstance().pendingUpdate = true;
		}

		this.user = newUser;
		// Unlike the other login tasks, the cookie is stored without checking whether it is empty.
		SessionManager.getInstance().setCookie(cookie);

		if (!TextUtils.isEmpty(cookie)) {
			// Bind process
			HipuApplication.getInstance().bindPushToken();
		}
		// freshuser defaults to false here, whereas the guest login treats a missing flag as a
		// fresh user.
		this.freshUser = JsonUtil.optBoolean(json, "freshuser", false);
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
		} catch (JSONException e) {
		}
	}

	public LinkedList getChannels() {
		return channels;
	}

	public Account2 getUser() {
		return user;
	}

	public boolean isFreshUser() {
		return freshUser;
	}
}
