/*
 * Starts from the home news list, finds the first adapter item that is a Task of type 4, and
 * clicks it to reach ExploreActivity. There a recommended channel is booked and unbooked through
 * its row button, checked against the session's user data. The recent-book tip is then clicked,
 * and it must open ContentListActivity with the keyword between its # signs and a source type of
 * 3.
 */
package com.wellatro.nanshen.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;
import com.wellatro.nanshen.ui.lists.ContentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;
import unnamed.Task;

/** The list's explore card opens the explore screen; a recommended channel is booked and unbooked; the tip opens its keyword. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

	@Test
	public void exploreBooksRecommendedChannelAndOpensTipKeyword() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		View homeRoot = home.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(homeRoot, "全市地铁新线今日开通运营") != null));
		// The home list is found through the row holding a known headline, once that headline has
		// loaded.
		ListView news = (ListView) ViewFinder.inRow(homeRoot, "全市地铁新线今日开通运营", android.R.id.list);
		int card = 0;
		// Skips items that aren't a Task as well as Tasks of any other type, stopping at the first
		// type-4 card.
		while (!(news.getAdapter().getItem(card) instanceof Task) || ((Task) news.getAdapter().getItem(card)).type != 4) {
			card++;
		}
		news.performItemClick(news.getAdapter().getView(card, null, news), card, 0);
		Activity explore = AppDriver.next();
		assertTrue(explore instanceof ExploreActivity);
		View root = explore.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "旅游") != null && ViewFinder.text(root, "文体健康") != null));
		assertTrue(ViewFinder.text(root, "文体健康") != null);

		View book = ViewFinder.inRow(root, "旅游", R.id.book);
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("旅游")));
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> !SessionManager.getInstance().getCurrentUserData().containsName("旅游")));

		TextView tip = (TextView) explore.findViewById(R.id.recentBookTip);
		String shown = tip.getText().toString();
		// The tip must read HG_, then any text, then 订阅了, then a keyword wrapped in # signs, for
		// example HG_a订阅了#旅游#.
		assertTrue(shown.matches("HG_.*订阅了#.+#"));
		tip.performClick();
		Intent keyword = AppDriver.next().getIntent();
		assertEquals(ContentListActivity.class.getName(), keyword.getComponent().getClassName());
		// The text between the first # and the last character is the keyword, so ...#旅游# yields
		// 旅游, and the opened list must carry exactly that.
		assertEquals(shown.substring(shown.indexOf('#') + 1, shown.length() - 1), keyword.getStringExtra("keywords"));
		assertEquals(3, keyword.getIntExtra("source_type", 0));
	}
}
