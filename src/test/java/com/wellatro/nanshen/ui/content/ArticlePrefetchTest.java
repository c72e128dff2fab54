package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewsDatabase;

/** Job 18: a loaded list has its first twenty articles fetched and stored, not more on a mobile network; opening one needs no request. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePrefetchTest {

	@Test
	public void listArticlesAreStoredAheadAndContinueOnWifiOnly() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		AppDriver.settle(10000, () -> AppDriver.server.calls.contains("contents/content"));
		AppDriver.settle(1500, null);
		// on a mobile network one batch of twenty: the list's second to twenty-first articles
		assertEquals(1, Collections.frequency(AppDriver.server.calls, "contents/content"));
		assertTrue(NewsDatabase.getDocContent("n020").content.contains("title"));
		assertNull(NewsDatabase.getDocContent("n025").content);

		AppDriver.server.calls.clear();
		NewsActivity news = Reader.tap(home, "国产新型芯片完成首轮量产测试");
		assertTrue(Reader.page(news).contains("厂商计划明年上半年批量供货"));
		assertFalse(AppDriver.server.calls.contains("contents/content"));
	}
}
