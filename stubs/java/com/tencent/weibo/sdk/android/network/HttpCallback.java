// Stand-in for the Tencent Weibo SDK's HttpCallback: the reply to a request (a ModelResult, or null on failure).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object result);
}
