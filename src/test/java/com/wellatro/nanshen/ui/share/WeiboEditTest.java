/*
 * Checks the Weibo editor reached from the quick picker. It must show the article title and count
 * down the characters left as text is typed. On send it signs in, so token 0 is absent before and
 * present after. It then posts, shows operation_succ and finishes. The posted status is the typed
 * text, two spaces, //, the bracketed title, a newline, the link and the share_from_wellatro
 * string.
 */
package com.wellatro.nanshen.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionManager;

/** Sina Weibo from the quick picker; the editor counts what is left, signs in to Weibo and posts the text with the link. */
@RunWith(RobolectricTestRunner.class)
public class WeiboEditTest {

	@Test
	public void signsInAndPostsToSinaWeibo() throws Exception {
		AppDriver.startServer();
		NewsActivity article = Screens.openFirstArticle();
		Activity quick = Screens.openShare(article);
		Screens.pick(quick, "新浪微博");
		Screens.returnResult(quick, article);
		WeiboEditActivity editor = (WeiboEditActivity) Screens.started();
		assertEquals("全市地铁新线今日开通运营", ((TextView) editor.findViewById(R.id.titleHint)).getText().toString());
		TextView left = (TextView) editor.findViewById(R.id.txtCount);
		// The starting count is read rather than fixed, so the check depends only on each typed
		// character taking one from it: the four characters of 值得一看 leave room - 4.
		int room = Integer.parseInt(left.getText().toString());

		((EditText) editor.findViewById(R.id.weiboMessage)).setText("值得一看");
		assertEquals(String.valueOf(room - 4), left.getText().toString());
		// With no token in slot 0, the send below cannot post until a sign-in has stored one.
		assertTrue(!SessionManager.getInstance().getAccount().hasToken(0));
		editor.findViewById(R.id.btnSend).performClick();
		// Sign-in and posting finish asynchronously, so the test settles until the editor is
		// finishing and asserts that this happened within the wait.
		assertTrue(AppDriver.settleUntil(editor::isFinishing));
		assertTrue(SessionManager.getInstance().getAccount().hasToken(0));
		assertEquals(editor.getString(R.string.operation_succ), ShadowToast.getTextOfLatestToast());
		// The separator here is a single \n, not the \r\n of the text shared to QQ.
		assertEquals("值得一看  //【全市地铁新线今日开通运营】\nhttp://news-app.example/n001?s=1" + editor.getString(R.string.share_from_wellatro),
				AsyncWeiboRunner.lastStatus);
	}
}
