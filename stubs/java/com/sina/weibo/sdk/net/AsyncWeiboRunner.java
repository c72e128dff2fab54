// Stand-in for the Sina Weibo SDK's AsyncWeiboRunner: checks a status post as Weibo would and answers it on the main thread (no network).
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class AsyncWeiboRunner {
	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	// The last status Weibo took, for a look at what the app posted
	public static volatile String lastStatus;

	// The reply is the posted status with a new id, or an error: no token, an empty text, or over 140 characters
	// (two Latin letters count as one)
	public static void requestAsync(String url, WeiboParameters params, String method,
			final RequestListener listener) {
		// url and method are ignored, so the reply depends only on the parameters; the SDK sends
		// the request to that url.
		final String reply;
		String text = params.get("status");
		int units = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			units += text.charAt(i) > 0xff ? 2 : 1;
		}
		if (TextUtils.isEmpty(params.get("access_token"))) {
			reply = "{\"error_code\":21315,\"error\":\"no access token\"}";
		} else if (TextUtils.isEmpty(text) || (units + 1) / 2 > 140) {
			reply = "{\"error_code\":20012,\"error\":\"text empty or too long\"}";
		} else {
			lastStatus = text;
			reply = "{\"id\":" + nextId.getAndIncrement() + ",\"text\":" + JSONObject.quote(text) + "}";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(reply);
			}
		});
	}
}
