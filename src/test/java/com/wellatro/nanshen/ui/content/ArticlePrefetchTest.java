package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewsDatabase;

/** A loaded list has its first twenty articles fetched and stored, not more on a mobile network; opening one fetches only its next three; the next page is fetched ahead too. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePrefetchTest {

	@Test
	public void listArticlesAreStoredAheadAndContinueOnWifiOnly() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		AppDriver.settleUntil(() -> NewsDatabase.getDocContent("n020").content != null);
		AppDriver.settle(1500, null);
		// on a mobile network one batch of twenty: the list's second to twenty-first articles
		assertEquals(1, Collections.frequency(AppDriver.server.calls, "contents/content"));
		assertTrue(NewsDatabase.getDocContent("n020").content.contains("title"));
		assertNull(NewsDatabase.getDocContent("n024").content);

		// the 20th news, past the match and channel cards: it needs no request, and asks only for its next three news;
		// scrolled to, the list loads its next page and fetches its articles ahead again, so either may get those three first
		AppDriver.server.calls.clear();
		NewsActivity news = Reader.tap(home, "二手车交易量连续三月上涨");
		assertTrue(Reader.page(news).contains("跨区域交易占比提高"));
		assertTrue(AppDriver.settleUntil(() -> NewsDatabase.getDocContent("n024").content != null
				&& NewsDatabase.getDocContent("n021").content != null));
		AppDriver.settle(1000, null);
		for (JSONObject sent : Reader.sentAll("contents/content")) {
			if (!sent.has("offline_download")) {
				assertEquals("n021,n022,n023", sent.getString("docid"));
			}
		}
	}
}
