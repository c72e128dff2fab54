/*
 * Converts Weibo SDK responses into the poster's result codes and passes them to its callback when
 * one is set.
 */
package unnamed;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

class WeiboRequestListener implements RequestListener {

	final WeiboPoster poster;

	WeiboRequestListener(WeiboPoster poster) {
		this.poster = poster;
	}

	@Override
	public void onComplete(String response) {
		int errorCode = 0;
		// If the response is not JSON, errorCode is set to -1 and is reported as an error.
		try {
			JSONObject json = new JSONObject(response);
			// A missing error_code counts as success (0). Code 21315 maps to -2, which the login
			// result handling treats as silent, and any other code maps to -1 and is logged.
			errorCode = json.optInt("error_code", 0);
			if (errorCode != 0) {
				if (errorCode == 21315) {
					errorCode = -2;
				} else {
					Logger.error("***", "post weibo response:" + response);
					errorCode = -1;
				}
			}
		} catch (Exception e) {
			Logger.error("***", "post weibo response:" + response);
			errorCode = -1;
		}
		if (poster.listener != null) {
			poster.listener.onPostResult(errorCode);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		e.printStackTrace();
		// Any SDK exception is reported as -1.
		if (poster.listener != null) {
			poster.listener.onPostResult(-1);
		}
	}

}
