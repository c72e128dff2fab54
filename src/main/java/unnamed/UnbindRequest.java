/*
 * Asks the server to unbind an external account, with no callback or composite task. The reply's
 * content is ignored beyond its status.
 */
package unnamed;

import org.json.JSONObject;

public class UnbindRequest extends BaseRequest {

	@Override
	protected void handleJson(JSONObject json) {
	}

	protected UnbindRequest() {
		super(null, null);
		// token_from 0: the Sina Weibo token, the one the settings unbind
		request = new BaseServerUrls("user/unbind-other-account");
		request.putInt("token_from", 0);
	}
}
