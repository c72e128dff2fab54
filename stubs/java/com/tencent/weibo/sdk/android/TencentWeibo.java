// Stand-in for the Tencent Weibo SDK's sign-in and post calls: signs in at once with a made-up user and accepts posts (no network).
package com.tencent.weibo.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.UUID;

public class TencentWeibo {
	public interface AuthListener {
		void onAuthorized(String openId, String accessToken, long expiresIn);
	}

	// One user per process, so signing in again finds the same account.
	private static final String OPEN_ID = String.valueOf(System.currentTimeMillis());

	// Answers on the main thread, as the Tencent app's reply would arrive.
	public static void authorize(final AuthListener listener) {
		final String token = UUID.randomUUID().toString().replace("-", "");
		post(new Runnable() {
			@Override
			public void run() {
				listener.onAuthorized(OPEN_ID, token, 30 * 24 * 3600L);
			}
		});
	}

	// The last post taken, for a look at what the app posted
	public static volatile String lastContent;

	// A post without a token is refused as expired, an empty one as failed; any other is taken.
	public static void addWeibo(String accessToken, String content, String imageUrl, final HttpCallback callback) {
		final ModelResult result = TextUtils.isEmpty(accessToken)
				? new ModelResult(false, true, "token expired")
				: new ModelResult(!TextUtils.isEmpty(content), false, "empty content");
		if (result.isSuccess()) {
			lastContent = content;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
