package com.wellatro.nanshen.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.Device;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.NewsDatabase;
import unnamed.NewsItem;

/** Download now from the side menu: every channel's news and content are stored with their images, then read offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void chosenChannelsAreStoredAndOpenWithoutTheNetwork() throws Exception {
		Activity home = AppDriver.launch(true);
		Device.network(ConnectivityManager.TYPE_WIFI);
		Device.bindable(OfflineDownloadService.class);
		home.findViewById(R.id.btnDownload).performClick();
		OfflineDownloadActivity offline = (OfflineDownloadActivity) AppDriver.next();
		assertTrue(AppDriver.texts(offline.getWindow().getDecorView()).contains(offline.getString(R.string.popular_news)));

		offline.findViewById(R.id.imgSelectAll).performClick();
		offline.findViewById(R.id.btnControl).performClick();
		assertTrue(AppDriver.settle(20000, () -> !offline.cacheManager.running));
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
		list.performItemClick(list.getChildAt(2), 2, 0);
		NewsActivity article = (NewsActivity) AppDriver.next();
		// shown from the stored content at once, before any answer could come
		java.lang.reflect.Field shown = NewsActivity.class.getDeclaredField("newsItem");
		shown.setAccessible(true);
		assertTrue(((NewsItem) shown.get(article)).content.contains("content"));
	}
}
