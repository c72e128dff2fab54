/*
 * Follows the report path: delete button, fourth dislike option, then the feedback screen with a
 * type checked and text typed. Results travel back in order, from the feedback screen to the
 * dialog and then from the dialog to the article. After both hand-overs the article sends
 * interact/dislike-news with reason 5 and finishes.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The delete dialog's report option opens the feedback screen, whose text goes to proxy/feedback with the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReportTest {

	@Test
	public void reportSendsTheTextThenRemovesTheArticle() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("全市地铁新线今日开通运营");
		news.findViewById(R.id.button_delete).performClick();
		DislikeOptionDialog dialog = (DislikeOptionDialog) AppDriver.next();
		dialog.findViewById(R.id.dislike_option_4).performClick();
		DocFeedbackActivity report = (DocFeedbackActivity) AppDriver.next();
		((RadioButton) report.findViewById(R.id.radioButton7)).setChecked(true);
		((EditText) report.findViewById(R.id.feedback)).setText("图片与内容不符");
		report.findViewById(R.id.btnSend).performClick();
		// Waits for both the screen's finish and a recorded proxy/feedback call, which must carry
		// the typed text and the article's docid n001.
		AppDriver.settleUntil(() -> report.isFinishing() && Reader.sent("proxy/feedback") != null);
		JSONObject sent = Reader.sent("proxy/feedback");
		assertEquals("图片与内容不符", sent.getString("feedback"));
		assertEquals("n001", sent.getString("docid"));

		// The feedback screen's result closes the dialog first, and only then is the dialog's own
		// result passed to the article.
		AppDriver.answer(dialog, report);
		assertTrue(dialog.isFinishing());
		AppDriver.answer(news, dialog);
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/dislike-news"));
		assertEquals("5", Reader.sent("interact/dislike-news").getString("reason"));
		assertTrue(news.isFinishing());
	}
}
