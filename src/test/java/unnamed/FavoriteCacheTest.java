/*
 * Walks the favourites screen through an empty state, two likes, the category grid and one
 * category, checking the favorite_cache preferences after each reply. open taps home's favourite
 * button and returns the started screen. row finds a laid-out list row by the start of its text,
 * and cache reads the favorite_cache preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.data.FavoriteCategory;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourites with no likes show the empty tip; each reply is kept in favorite_cache and read back from it; a like
 * counts at once and the categories follow from the server; all asks the server when no liked news is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCacheTest {

	@Test
	public void emptyThenLikesCountedCachedAndReadBack() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		Activity favorites = open(home);
		assertTrue(AppDriver.settleUntil(() -> favorites.findViewById(R.id.emptyTip).isShown()));
		assertEquals(View.GONE, favorites.findViewById(R.id.fragment_container).getVisibility());
		// The title counts the likes, here none.
		assertTrue(AppDriver.texts(favorites.getWindow().getDecorView()).startsWith("我的收藏 (0)"));
		// Even the empty reply is kept: the cached category list has total 0.
		assertEquals(0, new JSONObject(cache().getString("favorite_category_list", null)).getInt("total"));
		favorites.finish();

		ListView news = ((NewsListView) home.findViewById(R.id.listView1)).getRefreshableView();
		AppDriver.server.calls.clear();
		// Each title is waited for because the list may still be loading; its article is opened,
		// liked and closed.
		for (String title : new String[] {"全市地铁新线今日开通运营", "国产新型芯片完成首轮量产测试"}) {
			assertTrue(AppDriver.settleUntil(() -> row(news, title) != null));
			View row = row(news, title);
			news.performItemClick(row, news.getPositionForView(row), 0);
			Activity article = AppDriver.next();
			article.findViewById(R.id.button_like).performClick();
			article.finish();
		}
		// the like counts before the server answers
		assertEquals(2, SessionManager.getInstance().recommendTotal);
		// Set back to 0 so that the 2 read after favourites reopen comes from the categories
		// reply, not from the local count.
		SessionManager.getInstance().recommendTotal = 0;
		// The result is not asserted; the wait only lets both like requests reach the server
		// before favourites open again.
		AppDriver.settleUntil(() -> AppDriver.server.calls.stream().filter("interact/like-news"::equals).count() == 2);

		Activity again = open(home);
		GridView grid = (GridView) again.findViewById(R.id.gdv_favorite_category);
		assertTrue(AppDriver.settleUntil(() -> grid.getChildCount() == 2));
		assertEquals(2, SessionManager.getInstance().recommendTotal);
		List<FavoriteCategory> cached = new ArrayList<>();
		// loadCategories fills the list from the cache and returns how many it read; 科技 comes
		// first with one like.
		assertEquals(2, FavoriteCategoryAPI.loadCategories(cached));
		assertEquals("科技", cached.get(0).name);
		assertEquals(1, cached.get(0).count);
		assertEquals("头条", cached.get(1).name);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The second category's reply is kept under a key ending in its id 101, which loadCache
		// reads back below.
		assertTrue(AppDriver.settleUntil(() -> cache().contains("prefix_category_list101")));
		List<NewsItem> items = new ArrayList<>();
		LikeByCategoryAPI.loadCache("101", items);
		assertEquals(1, items.size());
		assertEquals("n001", items.get(0).docId);
		assertTrue(items.get(0).isLiked);

		// all, with no liked news kept on the device, asks the server and keeps them again
		NewsDatabase.clearRecommendDocs();
		again.onBackPressed();
		AppDriver.server.calls.clear();
		again.findViewById(R.id.btnMode).performClick();
		// Both liked items are kept on the device again once get-like has been answered.
		assertTrue(AppDriver.settleUntil(() -> NewsDatabase.getRecommendDocs(0, 10).size() == 2));
		assertTrue(AppDriver.server.calls.contains("interact/get-like"));
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).startsWith(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static Activity open(Activity home) throws Exception {
		home.findViewById(R.id.btn_favorite).performClick();
		return AppDriver.next();
	}

	private static SharedPreferences cache() {
		return HipuApplication.getInstance().getSharedPreferences("favorite_cache", 0);
	}
}
