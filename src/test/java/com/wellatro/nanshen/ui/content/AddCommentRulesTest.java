/*
 * Opens AddCommentActivity directly, as the comments list would, and drives it through send, which
 * types a text, presses send and returns the toast that follows. Blank and 141-character texts
 * must be refused with no add-comment call. A text refused by content, and a repeat of a posted
 * comment, each show their own message and keep the editor open. Unsent text comes back only for
 * the same docid.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewsItem;

/** The comment editor's rules: blank and too long texts stay here, codes 161 and 164 are told, the draft is kept per article. */
@RunWith(RobolectricTestRunner.class)
public class AddCommentRulesTest {

	@Test
	public void blankLongRejectedDuplicateAndDraft() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(true);

		ActivityController<AddCommentActivity> editor = editor("n003");
		// Spaces around a carriage return count as blank.
		assertEquals(string(R.string.comment_content_empty), send(editor, " \r "));
		// 141 copies of one character go past the editor's length limit.
		assertEquals(string(R.string.comment_length_limit), send(editor, String.join("", Collections.nCopies(141, "长"))));
		// Neither refusal above reached the server.
		assertFalse(AppDriver.server.calls.contains("interact/add-comment"));

		// This text does reach the server; the refusal shows as comment_failed_by_content.
		assertEquals(string(R.string.comment_failed_by_content), send(editor, "点赞，代购请私信"));
		// A plain comment is accepted and finishes the editor, and the empty field in the next
		// editor shows that no draft was kept after a send.
		send(editor, "好球");
		assertTrue(editor.get().isFinishing());
		editor.destroy();
		ActivityController<AddCommentActivity> second = editor("n003");
		assertEquals("", ((EditText) second.get().findViewById(R.id.edtComment)).getText().toString());
		// Sending the same text to the same article again is refused as a duplicate, and the
		// editor stays open.
		assertEquals(string(R.string.comment_duplicate), send(second, "好球"));
		assertFalse(second.get().isFinishing());

		// left unsent, the text is the draft of this article only
		((EditText) second.get().findViewById(R.id.edtComment)).setText("写到一半");
		// Pausing, stopping and destroying without sending keeps the text for n003 only; n004
		// starts empty.
		second.pause().stop().destroy();
		assertEquals("写到一半", ((EditText) editor("n003").get().findViewById(R.id.edtComment)).getText().toString());
		assertEquals("", ((EditText) editor("n004").get().findViewById(R.id.edtComment)).getText().toString());
	}

	// As the comments list opens it
	private static ActivityController<AddCommentActivity> editor(String docId) {
		NewsItem news = new NewsItem();
		news.docId = docId;
		news.title = "联赛第十五轮";
		// The article goes in both as the docid extra and as the news extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCommentActivity.class).putExtra("docid", docId).putExtra("news", news);
		return Robolectric.buildActivity(AddCommentActivity.class, intent).setup();
	}

	// Sends the text and waits for the answer; returns the toast shown
	private static String send(ActivityController<AddCommentActivity> editor, String text) {
		// Resetting first keeps an earlier toast from being returned, so settleUntil waits for the
		// toast this send causes.
		ShadowToast.reset();
		((EditText) editor.get().findViewById(R.id.edtComment)).setText(text);
		editor.get().findViewById(R.id.btnSend).performClick();
		AppDriver.settleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
