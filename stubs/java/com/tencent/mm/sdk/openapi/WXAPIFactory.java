// Stand-in for the WeChat SDK's WXAPIFactory: takes the app's registration and share requests, keeping the last one sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	// The last request sent to WeChat, for a look at what the app shared
	public static volatile SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// Always true here, even with no WeChat app; the SDK returns false then.
				lastReq = req;
				return true;
			}
		};
	}
}
