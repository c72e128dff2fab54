/*
 * Runs the comment-writing path as a guest twice. First the login prompt is cancelled and its
 * result handed back, and no new screen is started. Then the QQ button signs in through
 * user/login-other-account, and the returned OK result starts AddCommentActivity. Account type 0
 * before and 2 after show that the session changed.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.ui.guide.CommentLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** A guest who writes a comment meets the login prompt; cancelled, nothing opens; signed in, the editor opens. */
@RunWith(RobolectricTestRunner.class)
public class CommentLoginTest {

	@Test
	public void guestSignsInBeforeWriting() throws Exception {
		AppDriver.startServer();
		NewsCommentsListActivity comments = Screens.openComments(Screens.openFirstArticle());
		assertEquals(0, SessionManager.getInstance().getAccount().accountType);

		Screens.find(comments.getWindow().getDecorView(), Button.class, "写评论").performClick();
		Activity prompt = Screens.started();
		assertTrue(prompt instanceof CommentLoginActivity);
		Screens.find(prompt.getWindow().getDecorView(), Button.class, "取消").performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
		// After the cancelled result is delivered, peeking, which leaves the queue as it is, must
		// find nothing started by the comments screen.
		Screens.returnResult(prompt, comments);
		assertEquals(null, shadowOf(comments).peekNextStartedActivity());

		Screens.find(comments.getWindow().getDecorView(), Button.class, "写评论").performClick();
		Activity again = Screens.started();
		Screens.find(again.getWindow().getDecorView(), Button.class, "QQ登录").performClick();
		// The prompt's finish is awaited rather than asserted at once, and its result code is read
		// only after that.
		assertTrue(AppDriver.settleUntil(again::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertTrue(AppDriver.server.calls.contains("user/login-other-account"));
		// The other-account sign-in moves the account type from 0 to 2.
		assertEquals(2, SessionManager.getInstance().getAccount().accountType);
		Screens.returnResult(again, comments);
		// With the OK result handed back, the comments screen goes straight on to the editor.
		assertTrue(Screens.started() instanceof AddCommentActivity);
	}
}
