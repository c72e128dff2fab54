package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.MatchItem;
import unnamed.SessionManager;
import unnamed.StorageUtil;
import unnamed.Task;

/** The home list shows the popular feed with its banner icons, cards and images, keeps it and shows it again. */
@RunWith(RobolectricTestRunner.class)
public class PopularFeedTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void homeShowsFeedCardsAndImagesThenTheKeptList() throws Exception {
		Activity home = AppDriver.launch(true);
		NewsListView list = (NewsListView) home.findViewById(R.id.listView1);
		assertTrue(AppDriver.settleUntil(() -> NewsListView.getDisplayItems(list).size() > 30));
		List<Integer> types = new ArrayList<>();
		StringBuilder shown = new StringBuilder();
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < NewsListView.getDisplayItems(list).size(); i++) {
			types.add(((Task) NewsListView.getDisplayItems(list).get(i)).type);
			shown.append(AppDriver.texts(NewsListView.getListAdapter(list).getView(i, null, rows)));
		}
		// banner first, then news, the ad, the group's documents, the match list with its show-more row, recommended channels and explore
		assertEquals(6, (int) types.get(0));
		for (int type : new int[] {0, 7, 2, 5, 3, 1, 4}) {
			assertTrue("row type " + type, types.contains(type));
		}
		for (String text : new String[] {"热点专题", "全市地铁新线今日开通运营", "冬季新款羽绒服限时特惠", "沿线公交线路同步优化调整", "更多头条新闻", "东江队", "更多体育新闻", "旅游", "发现更多感兴趣的频道"}) {
			assertTrue(text, shown.toString().contains(text));
		}
		// a match card without a title colour still shows its row
		for (int i = 0; i < NewsListView.getDisplayItems(list).size(); i++) {
			Object data = ((Task) NewsListView.getDisplayItems(list).get(i)).data;
			if (data instanceof MatchItem) {
				((MatchItem) data).matchList.titleColor = null;
				assertTrue(AppDriver.texts(NewsListView.getListAdapter(list).getView(i, null, rows)).contains("东江队"));
			}
		}
		// the banner's three icons show
		View banner = NewsListView.getListAdapter(list).getView(0, null, rows);
		for (int id : new int[] {R.id.banner_col_1_image, R.id.banner_col_2_image, R.id.banner_col_3_image}) {
			assertTrue(((ImageView) banner.findViewById(id)).getDrawable() != null);
		}
		ImageView image = (ImageView) rows.findViewWithTag(NewsListView.getDisplayItems(list).get(1)).findViewById(R.id.image);
		assertTrue(AppDriver.settleUntil(() -> image.getDrawable() != null));

		// the list is kept and shown again by the next home screen without asking the server
		assertEquals(SessionManager.getInstance().bestNewsList, NewsListView.getNewsFetcher(list).getNewsList());
		assertTrue(new File(StorageUtil.getInternalFilesDir(), "bestNewsList").exists());
		home.finish();
		int calls = Collections.frequency(AppDriver.server.calls, "channel/best-news");
		Activity again = AppDriver.launch(false);
		AppDriver.settle(500, null);
		assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("全市地铁新线今日开通运营"));
		assertEquals(calls, Collections.frequency(AppDriver.server.calls, "channel/best-news"));
	}
}
