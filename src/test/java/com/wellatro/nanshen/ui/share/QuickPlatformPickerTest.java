/*
 * Drives sharing from an article to QQ through the quick picker. A share activity for
 * com.xiaomi.channel is registered first. The share screen must then list the quick targets in the
 * row order asserted below. Picking QQ must return its name and package as the result. The article
 * must turn that result into a text share to the QQ jump activity.
 */
package com.wellatro.nanshen.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick picker lists the quick platforms (MiLiao, when installed, in place of SMS) and returns the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class QuickPlatformPickerTest {

	@Test
	public void quickPlatformsAndTheChosenOneReturned() throws Exception {
		AppDriver.startServer();
		// Registering this package before the article opens is what puts the 米聊 row into the list,
		// so the expected row text below depends on it.
		Screens.install("com.xiaomi.channel", "com.xiaomi.channel.ui.ShareActivity", "米聊");
		NewsActivity article = Screens.openFirstArticle();
		Activity quick = Screens.openShare(article);
		assertTrue(quick instanceof ShareAppActivity);
		// Every visible text of the picker window is compared in order, each followed by a
		// newline, so adding, removing or reordering a row breaks this check.
		assertEquals("微信朋友圈\n微信好友\n新浪微博\nQQ\nQQ空间\n腾讯微博\n米聊\n更多\n取消\n", AppDriver.texts(quick.getWindow().getDecorView()));

		Screens.pick(quick, "QQ");
		Intent chosen = shadowOf(quick).getResultIntent();
		assertEquals("qq", chosen.getStringExtra("name"));
		assertEquals("com.tencent.mobileqq", chosen.getStringExtra("package"));
		// Passes the picker's result to the article, which then starts the share intent read next.
		Screens.returnResult(quick, article);
		Intent sent = shadowOf(article).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
		// The shared text is the title in 【】, CRLF, the link line, then the share_from string.
		assertEquals("【全市地铁新线今日开通运营】\r\n原文链接：http://news-app.example/n001?s=9\r\n" + article.getString(com.wellatro.nanshen.R.string.share_from),
				sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
