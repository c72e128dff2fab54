// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner: accepts a status post and answers it on the main thread (no network).
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {
	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	// The reply is the posted status with a new id, or an error when no token is sent.
	public static void requestAsync(String url, WeiboParameters params, String method,
			final RequestListener listener) {
		final String reply;
		if (TextUtils.isEmpty(params.get("access_token"))) {
			reply = "{\"error_code\":21315,\"error\":\"no access token\"}";
		} else {
			String text = params.get("status");
			reply = "{\"id\":" + nextId.getAndIncrement() + ",\"text\":"
					+ JSONObject.quote(text == null ? "" : text) + "}";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}
}
