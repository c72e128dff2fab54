/*
 * Stores the token, open id and absolute expiry of a Weibo sign-in in private preferences, and
 * uses the stored token to post content with an image.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.TencentWeibo;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * Tencent Weibo: keeps the signed-in token and reposts news with it.
 */
public class WeiboAuthHelper {
	private static final String PREFS = "tencent_weibo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isTokenValid(Context context) {
		SharedPreferences p = prefs(context);
		// Valid means a non-empty token whose stored expiry is still in the future. With no expiry
		// stored the value is 0, so the token counts as expired.
		return !TextUtils.isEmpty(p.getString("access_token", null))
				&& p.getLong("expires_at", 0) > System.currentTimeMillis();
	}

	// The sign-in answers through the callback; requestCode is the host's code for the same result.
	public static void authorize(final Activity activity, final AuthCallback callback, int requestCode) {
		TencentWeibo.authorize(new TencentWeibo.AuthListener() {
			@Override
			public void onAuthorized(String openId, String accessToken, long expiresIn) {
				// An empty token counts as a failure, and nothing is stored.
				if (TextUtils.isEmpty(accessToken)) {
					callback.onAuthFailed();
					return;
				}
				// expiresIn is taken in seconds, so 7200 becomes the current time plus 7,200,000
				// ms.
				prefs(activity).edit().putString("access_token", accessToken).putString("openid", openId)
						.putLong("expires_at", System.currentTimeMillis() + expiresIn * 1000L).commit();
				callback.onAuthSuccess();
			}
		});
	}

	public static void repostWeibo(Context context, String content, String imageUrl, HttpCallback callback) {
		// Without a stored token, null is passed to addWeibo.
		TencentWeibo.addWeibo(prefs(context).getString("access_token", null), content, imageUrl, callback);
	}
}
