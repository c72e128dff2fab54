/*
 * Exercises the Weibo editor's rules within one app launch. The count allows exactly the room
 * shown and disables send past it. Sending after a new slot 0 token is stored must show
 * operation_fail and still record a post. Target 2 signs in on the first send and posts on the
 * second. WeiboPoster reports -1 for a 141-character status. editor() builds each editor directly
 * from an intent, so no article screen is involved.
 */
package com.wellatro.nanshen.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewsItem;
import unnamed.SessionManager;
import unnamed.ThirdPartyToken;
import unnamed.WeiboPoster;

/** The Weibo editor's length limit, a Sina post refused for its token (sign in again, then posted), Tencent's sign-in then post, a too long status. */
@RunWith(RobolectricTestRunner.class)
public class WeiboRulesTest {

	@Test
	public void lengthLimitExpiredTokenTencentAndTooLongStatus() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(true);

		WeiboEditActivity sina = editor(0);
		int room = Integer.parseInt(((TextView) sina.findViewById(R.id.txtCount)).getText().toString());
		EditText message = (EditText) sina.findViewById(R.id.weiboMessage);
		// Exactly room characters leave a count of zero, and send stays enabled at zero.
		message.setText(String.join("", Collections.nCopies(room, "字")));
		assertTrue(sina.findViewById(R.id.btnSend).isEnabled());
		// Two ASCII letters past the limit drive the count to -1, so here the two letters together
		// take one unit; a negative count disables send.
		message.setText(String.join("", Collections.nCopies(room, "字")) + "ab");
		assertEquals("-1", ((TextView) sina.findViewById(R.id.txtCount)).getText().toString());
		assertFalse(sina.findViewById(R.id.btnSend).isEnabled());

		// Stores a new token for slot 0 before sending; this send must show operation_fail and
		// still leave a recorded status starting with 好.
		ThirdPartyToken stale = new ThirdPartyToken();
		stale.tokenFrom = 0;
		stale.accessToken = "";
		SessionManager.getInstance().getAccount().putToken(stale);
		message.setText("好");
		sina.findViewById(R.id.btnSend).performClick();
		assertTrue(AppDriver.settleUntil(sina::isFinishing));
		// showedToast looks at every toast shown, not just the latest, since other toasts may
		// follow the failure one.
		assertTrue(ShadowToast.showedToast(sina.getString(R.string.operation_fail)));
		assertTrue(AsyncWeiboRunner.lastStatus.startsWith("好  //"));

		WeiboEditActivity tencent = editor(2);
		tencent.findViewById(R.id.btnSend).performClick();
		// The first send on target 2 only signs in: after a fixed 500 ms settle the latest toast
		// is t3rd_auth_success and the editor stays open, so a second click is needed to post.
		AppDriver.settle(500, null);
		assertEquals(tencent.getString(R.string.t3rd_auth_success), ShadowToast.getTextOfLatestToast());
		assertFalse(tencent.isFinishing());
		tencent.findViewById(R.id.btnSend).performClick();
		assertTrue(AppDriver.settleUntil(tencent::isFinishing));
		assertEquals(tencent.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		// A one-element array lets the lambda store the code; it starts at 1, so the wait only
		// passes once the callback has set -1.
		int[] result = {1};
		new WeiboPoster(code -> result[0] = code).postStatus(String.join("", Collections.nCopies(141, "长")));
		assertTrue(AppDriver.settleUntil(() -> result[0] == -1));
	}

	// As the article starts it for Sina (0) or Tencent (2) Weibo
	private static WeiboEditActivity editor(int target) {
		// Only docId and title are set on the news item; setup() takes the activity through
		// create, start and resume before it is returned.
		NewsItem news = new NewsItem();
		news.docId = "n002";
		news.title = "国产新型芯片完成首轮量产测试";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboEditActivity.class).putExtra("newsData", news).putExtra("target", target);
		return Robolectric.buildActivity(WeiboEditActivity.class, intent).setup().get();
	}
}
