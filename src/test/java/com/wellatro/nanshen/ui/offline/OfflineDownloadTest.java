/*
 * Turns on Wi-Fi, lets OfflineDownloadService bind, selects every channel on the offline screen
 * and starts the download. The test waits until the cache manager stops, the offline_finished
 * toast shows and 100% is displayed. Stored content must point its images at local files, and a
 * withdrawn article must be absent while the rest of its channel is kept. Articles opened from
 * home must already hold stored content at the start. With the network off, 健康 chosen from the
 * side menu must still list its news, and the article opened from that list must come from the
 * store.
 */
package com.wellatro.nanshen.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.Device;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;
import com.wellatro.nanshen.ui.content.NewsActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewsDatabase;
import unnamed.NewsItem;

/** Download now from the side menu: every channel's news and content are stored with their images, then read offline, a channel's list too. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void chosenChannelsAreStoredAndOpenWithoutTheNetwork() throws Exception {
		Activity home = AppDriver.launch(true);
		// Both settings are made before the download screen opens, so the service can be bound and
		// the download is allowed to run.
		Device.network(ConnectivityManager.TYPE_WIFI);
		Device.bindable(OfflineDownloadService.class);
		home.findViewById(R.id.btnDownload).performClick();
		OfflineDownloadActivity offline = (OfflineDownloadActivity) AppDriver.next();
		assertTrue(AppDriver.texts(offline.getWindow().getDecorView()).contains(offline.getString(R.string.popular_news)));

		offline.findViewById(R.id.imgSelectAll).performClick();
		offline.findViewById(R.id.btnControl).performClick();
		// All three conditions are waited on together, because the toast or the 100% text can
		// appear before the manager stops running.
		assertTrue(AppDriver.settleUntil(() -> !offline.cacheManager.running
				&& offline.getString(R.string.offline_finished).equals(ShadowToast.getTextOfLatestToast())
				&& AppDriver.texts(offline.getWindow().getDecorView()).contains("100%")));
		assertEquals(offline.getString(R.string.offline_finished), ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.texts(offline.getWindow().getDecorView()).contains("100%"));
		assertTrue(AppDriver.server.calls.contains("channel/news-list-for-best-channel"));
		assertTrue(AppDriver.server.calls.contains("channel/news-list-for-channel"));
		// body images point at the stored files
		String n001 = new JSONObject(NewsDatabase.getDocContent("n001").content).getString("content");
		assertTrue(n001.contains("file://"));
		assertFalse(n001.contains("pictures.example"));
		// a withdrawn article is missing while the rest of its channel is stored
		assertNull(NewsDatabase.getDocContent("n031").content);
		assertTrue(NewsDatabase.getDocContent("n028").content.contains("content"));

		offline.finish();
		AppDriver.server.calls.clear();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.listView1)).getRefreshableView();
		// The tap opens the article at position 2 of home's list, and the id passed is 0.
		list.performItemClick(list.getChildAt(2), 2, 0);
		NewsActivity article = (NewsActivity) AppDriver.next();
		// shown from the stored content at once, before any answer could come
		java.lang.reflect.Field shown = NewsActivity.class.getDeclaredField("newsItem");
		shown.setAccessible(true);
		assertTrue(((NewsItem) shown.get(article)).content.contains("content"));

		// with the network off, 健康 from the side menu lists its downloaded news and one opens
		article.finish();
		Device.network(-1);
		home.findViewById(R.id.btnToggle).performClick();
		AppDriver.settle(500, null);
		ListView menu = (ListView) home.findViewById(R.id.listView);
		// Scrolling by one list height brings the 健康 row into view. Rows that are not laid out
		// cannot be found.
		menu.scrollListBy(menu.getHeight());
		AppDriver.settle(100, null);
		View health = row(menu, "健康");
		menu.performItemClick(health, menu.getPositionForView(health), 0);
		String title = "护眼小知识：看屏幕多久要休息";
		// list is home's news list, which now shows the channel picked in the menu. Without a
		// network, these rows can only come from stored news.
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(list, title) != null));
		list.performItemClick(row(list, title), list.getPositionForView(row(list, title)), 0);
		NewsActivity stored = (NewsActivity) AppDriver.next();
		assertTrue(((NewsItem) shown.get(stored)).content.contains("content"));
	}

	// The row of the list that shows this text
	private static View row(ListView list, String text) {
		// The loop climbs until it reaches the list's direct child, which is what performItemClick
		// and getPositionForView need. If the text is not found, v is null and getParent throws.
		View v = ViewFinder.text(list, text);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}
}
