/*
 * Follows one article through the favourites screen, which btnMode switches between a category
 * grid and the all view. Liked from the home list, the article must appear in the grid's 科技 cell
 * and in the all view. Pressing like again from the all view must bring the counts to zero and
 * remove the category. A third like must bring back both the all entry and the grid. Whole screens
 * are compared as strings built by AppDriver.texts, one line per visible text.
 */
package com.wellatro.nanshen.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** Favourites: a news item liked in the article shows in its category and in all; unliked, it leaves. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	@Test
	public void likedNewsShowsByCategoryAndInAllThenLeavesWhenUnliked() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		// getRefreshableView reaches the inner ListView of the refreshable list widget, whose
		// children row() scans.
		ListView news = ((NewsListView) home.findViewById(R.id.listView1)).getRefreshableView();
		String title = "国产新型芯片完成首轮量产测试";
		assertTrue(AppDriver.settleUntil(() -> row(news, title) != null));
		// row only sees drawn children, so the article must be on screen, and its adapter position
		// is taken from its view.
		news.performItemClick(row(news, title), news.getPositionForView(row(news, title)), 0);
		like(AppDriver.next());

		home.findViewById(R.id.btn_favorite).performClick();
		FavoriteActivity favorites = (FavoriteActivity) AppDriver.next();
		AppDriver.settleUntil(() -> text(favorites).startsWith("我的收藏 (1)\n全部\n科技 (1)"));
		assertTrue(text(favorites).startsWith("我的收藏 (1)\n全部\n科技 (1)"));

		GridView grid = (GridView) favorites.findViewById(R.id.gdv_favorite_category);
		// Cell 0 is the only category, 科技, and clicking it narrows the screen to that category's
		// news.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(AppDriver.settleUntil(() -> text(favorites).contains(title) && text(favorites).startsWith("科技 (1)")));
		assertTrue(text(favorites).startsWith("科技 (1)"));
		// Going back returns from the category's list to the grid.
		favorites.onBackPressed();
		// the grid's counts come back before the user switches to all, as on the phone
		assertTrue(AppDriver.settleUntil(() -> text(favorites).startsWith("我的收藏 (1)\n全部\n科技 (1)")));
		favorites.findViewById(R.id.btnMode).performClick();
		// all reads the liked news the app keeps (recommend_docs) before it asks interact/get-like; the title counts them
		String name = SessionManager.getInstance().getAccount().username;
		assertTrue(AppDriver.settleUntil(() -> text(favorites).contains(name + " (1)\n分类\n" + title)));

		ListView all = ((NewsListView) favorites.findViewById(R.id.listView1)).getRefreshableView();
		// Opening the liked article from the all view lets the like below toggle it off.
		all.performItemClick(all.getChildAt(1), 1, 1);
		like(AppDriver.next());
		favorites.findViewById(R.id.btnMode).performClick();
		// A count of 0 and no 科技 anywhere on screen mean that both the grid cell and the all entry
		// are gone.
		assertTrue(AppDriver.settleUntil(() -> text(favorites).startsWith("我的收藏 (0)") && !text(favorites).contains("科技")));
		assertFalse(text(favorites).contains("科技"));

		// liked again, the grid that the empty tip replaced shows once more
		news.performItemClick(row(news, title), news.getPositionForView(row(news, title)), 0);
		like(AppDriver.next());
		favorites.findViewById(R.id.btnMode).performClick();
		assertTrue(AppDriver.settleUntil(() -> text(favorites).contains(name + " (1)\n分类\n" + title)));
		favorites.findViewById(R.id.btnMode).performClick();
		assertTrue(AppDriver.settleUntil(() -> text(favorites).startsWith("我的收藏 (1)\n全部\n科技 (1)")));
	}

	// The like button of the article screen, then back
	private static void like(Activity article) {
		assertTrue(article instanceof NewsActivity);
		// Waiting one second lets the article finish its own requests before the log is cleared,
		// so only the like request is awaited.
		AppDriver.settle(1000, null);
		AppDriver.server.calls.clear();
		article.findViewById(R.id.button_like).performClick();
		// The result of the wait isn't asserted; closing the article goes ahead even if the like
		// call never shows.
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/like-news"));
		article.finish();
	}

	/**
	 * Matches a row by the prefix of its text and returns the first drawn child that matches, or
	 * null when none is drawn.
	 */
	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).startsWith(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(Activity a) {
		return AppDriver.texts(a.getWindow().getDecorView());
	}
}
