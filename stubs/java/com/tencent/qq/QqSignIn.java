// Stand-in for the QQ sign-in service: signs in at once with a made-up QQ user (no QQ app, no network).
package com.tencent.qq;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class QqSignIn {
	public interface Listener {
		void onSignedIn(String openId, String accessToken, long expiresIn);
	}

	// One user per process, so signing in again finds the same account.
	private static final String OPEN_ID = String.valueOf(System.currentTimeMillis());

	// Answers on the main thread, as the QQ app's reply would arrive.
	public static void signIn(final Listener listener) {
		final String token = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSignedIn(OPEN_ID, token, 30 * 24 * 3600L);
			}
		});
	}
}
