/*
 * A like on the article opens questionPopup. The first popup is closed by its button. For the
 * second, the test waits until the field returns to null with no tap. Each time the answer helper
 * waits for interact/answer-questions by the question's token and returns the first question's
 * answer.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interest question answered by its close button ("delete") and, left alone, by the ten-second timeout ("ignore"). */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

	@Test
	public void closeAndTimeoutAnswerToo() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("国产新型芯片完成首轮量产测试");
		news.findViewById(R.id.button_like).performClick();
		AppDriver.settleUntil(() -> news.questionPopup != null);
		news.questionPopup.getContentView().findViewById(R.id.btnClose).performClick();
		assertEquals("delete", answer("q102"));

		Reader.swipe(news, true);
		AppDriver.settleUntil(() -> Reader.page(news).contains("主队三比一逆转取胜"));
		news.findViewById(R.id.button_like).performClick();
		AppDriver.settleUntil(() -> news.questionPopup != null);
		// No tap here: the popup is left until the field becomes null again by itself.
		AppDriver.settleUntil(() -> news.questionPopup == null);
		assertEquals("ignore", answer("q103"));
	}

	private static String answer(String token) throws Exception {
		// Matching on the token matters because the earlier q102 call can already be the last
		// recorded one.
		AppDriver.settleUntil(() -> {
			JSONObject sent = Reader.sent("interact/answer-questions");
			return sent != null && sent.toString().contains(token);
		});
		// Only the first entry of questions is read, and its token must be the one awaited.
		JSONObject q = Reader.sent("interact/answer-questions").getJSONArray("questions").getJSONObject(0);
		assertEquals(token, q.getString("token"));
		return q.getString("answer");
	}
}
