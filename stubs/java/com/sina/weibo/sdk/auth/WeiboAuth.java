// Stand-in for the Sina Weibo SDK's WeiboAuth: the app's Weibo registration; the sign-in itself is SsoHandler's (no network).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	// The key, redirect and scope matter only to the real service.
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
