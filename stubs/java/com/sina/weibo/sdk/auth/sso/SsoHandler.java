// Stand-in for the Sina Weibo SDK's SsoHandler: signs in at once with a made-up Weibo user (no Weibo app, no network).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	// One user per process, so signing in again finds the same account.
	private static final String UID = String.valueOf(System.currentTimeMillis());

	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	// Answers on the main thread, as the Weibo app's reply would arrive.
	public void authorize(final WeiboAuthListener listener) {
		// Always ends in onComplete, never onCancel or onWeiboException, unlike the SDK, which
		// hands sign-in to the Weibo app or a web page.
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30 * 24 * 3600));
		values.putString("uid", UID);
		values.putString("userName", "weibo_" + UID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	// No other app was started, so no result comes back to read.
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
