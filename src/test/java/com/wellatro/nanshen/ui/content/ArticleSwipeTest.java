/*
 * Opens a document of a group card, swipes forward twice and back once, and at each step checks
 * the page shown, the docId and a proxy/real-time-log call. Clearing the server's calls between
 * swipes makes the later waits match only new logs. Reader.sentAll pairs the calls list with the
 * sent list by their common end.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatro.nanshen.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** A swipe leads to the next article, through a group card's documents, and logs the time read; a swipe back returns to the list at that article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSwipeTest {

	@Test
	public void swipeToNextThenBackToList() throws Exception {
		AppDriver.startServer();
		// the first document of the group card on the home list, then its second, then the news after the card
		NewsActivity news = Reader.open("地铁新线首日客流突破二十万");
		assertTrue(Reader.page(news).contains("换乘站增派引导人员"));
		// The article's index at this point is the base for the final check, where
		// SessionManager's readCount must be exactly two more.
		int first = news.index;
		Reader.swipe(news, true);
		// the log of the time read on the first document comes before the calls are cleared
		AppDriver.settleUntil(() -> Reader.page(news).contains("新增接驳站点方便市民换乘地铁") && AppDriver.server.calls.contains("proxy/real-time-log"));
		assertEquals("g002", news.docId);
		// After this clear, the next wait needs the log written on leaving g002, and the count of
		// two at the end covers g002's and n005's logs only.
		AppDriver.server.calls.clear();
		Reader.swipe(news, true);
		AppDriver.settleUntil(() -> Reader.page(news).contains("影片讲述一家三代人的团圆故事")
				&& AppDriver.server.calls.contains("proxy/real-time-log"));
		assertTrue(Reader.page(news).contains("贺岁电影定档春节，主创首次亮相"));
		assertEquals("n005", news.docId);

		Reader.swipe(news, false);
		// leaving n005 logs its time read, after the log of g002
		AppDriver.settleUntil(() -> Reader.sentAll("proxy/real-time-log").size() == 2);
		assertTrue(news.isFinishing());
		assertEquals(first + 2, SessionManager.getInstance().readCount);
		// The log parameter is JSON text of its own and is parsed again; the last matching call is
		// the one for leaving n005.
		JSONObject log = new JSONObject(Reader.sent("proxy/real-time-log").getString("log"));
		assertEquals("n005", log.getString("docid"));
		assertEquals("clickDoc", log.getString("subType"));
	}
}
