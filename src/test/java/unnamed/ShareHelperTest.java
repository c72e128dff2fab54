/*
 * Calls ShareHelper.share directly on a plain Robolectric activity with one fixed NewsItem, and
 * reads back what it produced: the started intent for SMS, the Weibo app and mail, the image
 * copied for mail, or a toast when WeChat cannot be used. The fourth and fifth arguments, a
 * package name and an activity class, choose the target, while "101" is the same in every test.
 * The link's s parameter differs by target: none for SMS, 1 for the Weibo app and 4 for mail.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellatro.nanshen.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The text ShareHelper builds for SMS and the Weibo app, the mail's body and image, and WeChat when it is not installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

	// The article screen shares from an activity
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own activity and its
	 * own queue of started intents.
	 */
	@Test
	public void smsAndWeiboAppGetTheirText() {
		ShareHelper.share(app, news(), "101", "com.android.mms", "com.android.mms.ui.ComposeMessageRouterActivity");
		Intent sms = shadowOf(app).getNextStartedActivity();
		// The SMS goes to an empty smsto: address, so the user picks the recipient.
		assertEquals("smsto:", sms.getDataString());
		// The SMS text ends its lines with CRLF and uses the bare link, while the Weibo text below
		// uses plain newlines.
		assertEquals("【地铁开通】\r\n原文链接：http://news-app.example/n001\r\n(分享自【新闻速递】应用)", sms.getStringExtra("sms_body"));

		ShareHelper.share(app, news(), "101", "com.sina.weibo", "com.sina.weibo.EditActivity");
		assertEquals("    " + app.getString(R.string.share_title_with_at) + " 地铁开通\n\n原文链接：http://news-app.example/n001?s=1\n"
				+ app.getString(R.string.share_from), shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailCarriesTheArticleAndTheAppImage() throws Exception {
		ShareHelper.share(app, news(), "101", "com.android.email", "com.android.email.activity.MessageCompose");
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("image/*", mail.getType());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Title, then source and time joined by a no-break space; the time is only the month-day
		// and hour:minute part of news.date.
		assertTrue(body, body.contains("地铁开通\n南山晨报\u00a012-14 08:30"));
		// The article text is taken from the content field of the JSON held in news.content.
		assertTrue(body, body.contains("首班车六点发出。") && body.contains("原文链接：http://news-app.example/n001?s=4"));
		// The image must be a byte-for-byte copy of the asset; the asset path is relative to the
		// working directory of the test run.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/app_share.jpg")),
				Files.readAllBytes(new File(StorageUtil.getImageDir(), "app_share.jpg").toPath()));
	}

	@Test
	public void weChatMissingIsTold() {
		ShareHelper.share(app, news(), "101", "com.tencent.mm", "com.tencent.mm.ui.tools.pengyou");
		assertEquals(app.getString(R.string.hint_download_weichat), ShadowToast.getTextOfLatestToast());
		// lastReq is static, so this null also needs no earlier test in the same JVM to have sent
		// a WeChat request.
		assertNull(WXAPIFactory.lastReq);
	}

	/**
	 * content is JSON with an HTML body, as the mail check above expects to read it.
	 */
	private static NewsItem news() {
		NewsItem news = new NewsItem();
		news.docId = "n001";
		news.title = "地铁开通";
		news.source = "南山晨报";
		news.date = "2026-12-14 08:30:00";
		news.content = "{\"content\":\"<p>首班车六点发出。</p>\"}";
		return news;
	}
}
