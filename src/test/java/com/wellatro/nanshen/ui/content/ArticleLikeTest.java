/*
 * Follows one article's like button through three presses. It reads the request bodies the server
 * received, the NewsItem held by NewsActivity, and the recommended docs in NewsDatabase. Only the
 * first like opens questionPopup. After the question is answered, a later like must leave the
 * popup null.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.util.LinkedList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewsDatabase;
import unnamed.NewsItem;

/**
 * Jobs 20 and 23: like records the article and takes the server's count; the channel's question pops up and OK answers it;
 * a second press takes the like back; a like after the answer asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleLikeTest {

	@Test
	public void likeAsksTheQuestionOnceAndSecondPressTakesItBack() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("全市地铁新线今日开通运营");
		news.findViewById(R.id.button_like).performClick();
		AppDriver.settleUntil(() -> news.questionPopup != null);
		// Reader.sent gives the body of the like-news request as JSON.
		assertEquals("n001", Reader.sent("interact/like-news").getString("docid"));
		assertTrue(news.newsItem.isLiked);
		// 216 is the count the server answered; the second press brings it to 215 and the third
		// back to 216.
		assertEquals(216, news.newsItem.likeCount);
		// A like puts the article first among the recommended docs, and taking the like back
		// leaves none.
		assertEquals("n001", recommended().getFirst().docId);
		TextView question = (TextView) news.questionPopup.getContentView().findViewById(R.id.txtQuestion);
		assertEquals("你喜欢看本地交通的新闻吗？", question.getText().toString());

		news.questionPopup.getContentView().findViewById(R.id.btnOk).performClick();
		// The answer call is waited for before its body is read.
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/answer-questions"));
		JSONObject answer = Reader.sent("interact/answer-questions").getJSONArray("questions").getJSONObject(0);
		assertEquals("q101", answer.getString("token"));
		assertEquals("yes", answer.getString("answer"));

		news.findViewById(R.id.button_like).performClick();
		AppDriver.settleUntil(() -> news.newsItem.likeCount == 215);
		assertFalse(news.newsItem.isLiked);
		assertTrue(recommended().isEmpty());
		news.findViewById(R.id.button_like).performClick();
		AppDriver.settleUntil(() -> news.newsItem.likeCount == 216);
		// The extra 300 ms would give a popup time to appear, so the null check means no question
		// was asked.
		AppDriver.settle(300, null);
		assertNull(news.questionPopup);
	}

	@SuppressWarnings("unchecked")
	private static LinkedList<NewsItem> recommended() {
		return NewsDatabase.getRecommendDocs(0, 10);
	}
}
