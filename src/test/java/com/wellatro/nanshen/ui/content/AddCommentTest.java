/*
 * Opens the first article's comments and taps 写评论. Signing in through the prompt's 新浪微博登录 button
 * comes before the editor opens. Both Weibo switches are turned on and a padded comment is sent.
 * The test then checks the text handed to each Weibo client, and after the editor's result comes
 * back, that the comments list shows the new comment. The h1200dp qualifier gives the tests a tall
 * screen.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.weibo.sdk.android.TencentWeibo;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A signed-in user writes a comment with both Weibo switches on; the list shows it and both Weibos get it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddCommentTest {

	@Test
	public void commentIsPostedListedAndCrossPosted() throws Exception {
		AppDriver.startServer();
		NewsCommentsListActivity comments = Screens.openComments(Screens.openFirstArticle());
		Screens.find(comments.getWindow().getDecorView(), Button.class, "写评论").performClick();
		Activity prompt = Screens.started();
		Screens.find(prompt.getWindow().getDecorView(), Button.class, "新浪微博登录").performClick();
		assertTrue(AppDriver.settleUntil(prompt::isFinishing));
		// returnResult hands the finished prompt's result to the comments list, which then starts
		// the editor taken below.
		Screens.returnResult(prompt, comments);
		AddCommentActivity editor = (AddCommentActivity) Screens.started();

		editor.findViewById(R.id.btn_sina_weibo).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_sina_weibo_check).getVisibility());
		editor.findViewById(R.id.btn_tencent_weibo).performClick();
		// The Tencent check appears only after settling, while the Sina one just above shows at
		// once.
		assertTrue(AppDriver.settleUntil(() -> editor.findViewById(R.id.btn_tencent_weibo_check).getVisibility() == View.VISIBLE));
		((EditText) editor.findViewById(R.id.edtComment)).setText("  开通当天就去坐了  ");
		editor.findViewById(R.id.btnSend).performClick();
		assertTrue(AppDriver.settleUntil(editor::isFinishing));
		// Leading spaces are dropped and trailing ones kept. The status goes on with //, the
		// article title in 【】, a newline and the article link.
		assertTrue(AsyncWeiboRunner.lastStatus.startsWith("开通当天就去坐了  //【全市地铁新线今日开通运营】\nhttp://news-app.example/n001?s=1"));
		// Tencent's content arrives later and must equal Sina's status exactly.
		assertTrue(AppDriver.settleUntil(() -> AsyncWeiboRunner.lastStatus.equals(TencentWeibo.lastContent)));

		Screens.returnResult(editor, comments);
		// The new row shows only after the result is handled, so it is waited for.
		assertTrue(AppDriver.settleUntil(() -> Screens.commentRow(comments, "开通当天就去坐了") != null));
		assertTrue(AppDriver.server.calls.contains("interact/add-comment"));
	}
}
