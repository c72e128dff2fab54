// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a token read from a sign-in Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	private Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	// "expires_in" is in seconds from now.
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = 0;
		try {
			expiresIn = Long.parseLong(values.getString("expires_in"));
		} catch (NumberFormatException e) {
		}
		// Only the token and expiry are kept; the SDK's class also keeps the uid and refresh
		// token.
		return new Oauth2AccessToken(values.getString("access_token"),
				System.currentTimeMillis() + expiresIn * 1000L);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	// Milliseconds since the epoch.
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getToken() {
		return token;
	}
}
