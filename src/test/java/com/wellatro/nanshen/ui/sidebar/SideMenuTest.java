/*
 * Starts the stub server once for the class, then launches home and switches channels through the
 * side menu, checking the requests made, the title and the first plain news item each time. pick
 * opens the menu, finds a row by its title text and taps it, using the row's popularChn view when
 * the row has one. firstNews skips card entries to reach the first ordinary item.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.NewsItem;

/** The menu button opens the side menu; a tapped channel closes it and shows that channel's news. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void menuChannelsSwitchTheList() throws Exception {
		SidebarHomeActivity home = (SidebarHomeActivity) AppDriver.launch(true);
		NewsListView list = (NewsListView) home.findViewById(R.id.listView1);
		// The list fills asynchronously; waiting until it shows items keeps the channel switch
		// from racing the first load.
		assertTrue(AppDriver.settleUntil(() -> !NewsListView.getDisplayItems(list).isEmpty()));

		pick(home, "科技");
		// Both the request path and the first item's channel must show, since the old list stays
		// until the new one arrives.
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("channel/news-list-for-channel")
				&& firstNews(list) != null && "102".equals(firstNews(list).channelId)));
		assertEquals("科技", home.titleView.getText().toString());
		// Every row must belong to channel 102, so no item of the previous channel is left behind.
		for (Object row : NewsListView.getNewsFetcher(list).getNewsList()) {
			assertEquals("102", ((NewsItem) row).channelId);
		}

		// hot: the most liked news first
		pick(home, "热点");
		// The hot channel is fetched through its own path, not the per-channel one.
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("channel/news-list-for-hot-channel")
				&& firstNews(list) != null && "n005".equals(firstNews(list).docId)));
		assertEquals(home.getString(R.string.hot_news_channel), home.titleView.getText().toString());

		pick(home, home.getString(R.string.main_page_channel));
		// No path is checked for the main page; its first item n001 alone shows its list came
		// back.
		assertTrue(AppDriver.settleUntil(() -> firstNews(list) != null && "n001".equals(firstNews(list).docId)));
	}

	// Opens the menu with its button and taps the row of that name; the menu closes
	private static void pick(SidebarHomeActivity home, String name) {
		home.findViewById(R.id.btnToggle).performClick();
		AppDriver.settle(500, null);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		ListView menu = (ListView) home.findViewById(R.id.listView);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.txtTitle);
			if (title != null && name.equals(title.getText().toString())) {
				// Rows with a popularChn view take the tap on that view instead of the list's item
				// click.
				if (row.findViewById(R.id.popularChn) != null) {
					row.findViewById(R.id.popularChn).performClick();
				} else {
					// An item click needs the adapter position, which getPositionForView derives
					// from the child; 0 is passed as the id.
					menu.performItemClick(row, menu.getPositionForView(row), 0);
				}
				AppDriver.settle(500, null);
				assertFalse(home.getSlidingMenu().isMenuShowing());
				return;
			}
		}
		// Only laid-out children are searched, so a row scrolled out of view also ends here; the
		// message lists every text the menu shows.
		throw new AssertionError("no row " + name + " in the menu: " + AppDriver.texts(menu));
	}

	private static NewsItem firstNews(NewsListView list) {
		for (Object row : NewsListView.getNewsFetcher(list).getNewsList()) {
			// Entries carrying a card are skipped; null comes back when the list holds only cards
			// or nothing.
			if (((NewsItem) row).card == null) {
				return (NewsItem) row;
			}
		}
		return null;
	}
}
