/*
 * Posts text to a Weibo account through the SDK's asynchronous runner. The access token comes from
 * token slot 0 of the current account. Both post methods share one WeiboRequestListener, which
 * turns the response into an error code for the PostResultCallback passed to the constructor.
 */
package unnamed;

import android.text.TextUtils;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboPoster {
	PostResultCallback listener = null;
	RequestListener requestListener = new WeiboRequestListener(this);

	public WeiboPoster(PostResultCallback listener) {
		this.listener = listener;
	}

	public void postStatus(String comment) {
		// An empty or null comment is reported as -1 at once, and no request is sent.
		if (TextUtils.isEmpty(comment)) {
			if (listener != null) {
				listener.onPostResult(-1);
			}
		} else {
			WeiboParameters params = new WeiboParameters();
			String accessToken = SessionManager.getInstance().getAccount()
					.getToken(0).accessToken;
			params.put("access_token", accessToken);
			params.put("status", comment);
			params.put("visible", 0);
			// The result arrives asynchronously at requestListener, not through a return value.
			AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/statuses/update.json", params, "POST",
					requestListener);
		}
	}

	/**
	 * Unlike postStatus, this sends the request even when the comment is empty.
	 */
	public void postStatusWithUrl(String comment, String url) {
		WeiboParameters params = new WeiboParameters();
		String accessToken = SessionManager.getInstance().getAccount()
				.getToken(0).accessToken;
		params.put("access_token", accessToken);
		params.put("status", comment);
		params.put("visible", 0);
		params.put("url", url);
		AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/statuses/upload_url_text.json", params,
				"POST", requestListener);
	}

}
