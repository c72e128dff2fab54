// Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its page, title, text and thumbnail.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		// The SDK compresses it into thumbData bytes instead.
		this.thumb = thumb;
	}
}
