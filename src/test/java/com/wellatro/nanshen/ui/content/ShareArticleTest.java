/*
 * Adds two fake installed apps that send text, opens the first article and shares it. The quick
 * picker's more cell hands its result back to the article, which then starts the full
 * ShareAppPicker. That picker lists WeChat, its moments cell and messaging. Picking WeChat and
 * returning that result produces a SendMessageToWX request, read from WXAPIFactory.lastReq.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.util.ShareAppPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ImageCache;
import unnamed.StorageUtil;

/** Share, more, every app that sends text (WeChat with its moments cell); WeChat gets the article's link, title and thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ShareArticleTest {

	@Test
	public void articleIsSharedToWeChat() throws Exception {
		AppDriver.startServer();
		Screens.install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
		Screens.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "信息");
		NewsActivity article = Screens.openFirstArticle();
		// the article screen keeps its image for the thumbnail
		assertTrue(AppDriver.settleUntil(() -> ImageCache.exists(StorageUtil.getImageFileName("http://pic.news.example/n/blue.png", 3))));
		Activity quick = Screens.openShare(article);
		Screens.pick(quick, "更多");
		// The quick picker's result goes to the article, which then starts the full picker awaited
		// below.
		Screens.returnResult(quick, article);
		Activity picker = Screens.started();
		assertTrue(picker instanceof ShareAppPicker);
		String cells = AppDriver.texts(picker.getWindow().getDecorView());
		// The cells must read in this order, with WeChat's moments cell right after WeChat and
		// before messaging; the cells text doubles as the failure message.
		assertTrue(cells, cells.contains("微信\n朋友圈\n信息"));

		Screens.pick(picker, "微信");
		Screens.returnResult(picker, article);
		SendMessageToWX.Req sent = WXAPIFactory.lastReq;
		// The WeChat cell sends to a chat session, not to the moments scene.
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		// The shared link carries the article's docid n001 and s=3.
		assertEquals("http://news-app.example/n001?s=3", sent.message.mediaObject.webpageUrl);
		assertEquals("全市地铁新线今日开通运营", sent.message.title);
		assertNotNull(sent.message.thumb);
	}
}
