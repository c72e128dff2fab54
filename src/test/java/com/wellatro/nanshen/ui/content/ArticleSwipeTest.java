package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellatro.nanshen.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** Job 19: a swipe leads to the next article and logs the time read; a swipe back returns to the list at that article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSwipeTest {

	@Test
	public void swipeToNextThenBackToList() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("全市地铁新线今日开通运营");
		int first = news.index;
		AppDriver.server.calls.clear();
		Reader.swipe(news, true);
		AppDriver.settle(5000, () -> Reader.page(news).contains("国产新型芯片完成首轮量产测试")
				&& AppDriver.server.calls.contains("proxy/real-time-log"));
		assertTrue(Reader.page(news).contains("厂商计划明年上半年批量供货"));
		assertEquals("n002", news.docId);

		Reader.swipe(news, false);
		AppDriver.settle(3000, () -> AppDriver.server.calls.lastIndexOf("proxy/real-time-log") > 0);
		assertTrue(news.isFinishing());
		assertEquals(first + 1, SessionManager.getInstance().readCount);
		JSONObject log = new JSONObject(Reader.sent("proxy/real-time-log").getString("log"));
		assertEquals("n002", log.getString("docid"));
		assertEquals("clickDoc", log.getString("subType"));
	}
}
