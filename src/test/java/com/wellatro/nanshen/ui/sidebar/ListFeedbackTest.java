/*
 * Works on the home news list once more than two items have loaded. Tapping the item at display
 * index 1 must start NewsActivity with docid n001. Its feedback panel's like raises the shown
 * count at once and sends interact/like-news. The item at index 2 marked not interesting must be
 * sent as interact/dislike-news and dropped from the fetcher's list. It must still be absent after
 * a title tap reloads channel/best-news. Rows are found through the tag each view carries.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NewsItem;
import unnamed.Task;

/** From the list: a tapped item opens the article screen; its feedback panel likes it or removes it for good. */
@RunWith(RobolectricTestRunner.class)
public class ListFeedbackTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void openLikeAndRemoveFromTheList() throws Exception {
		SidebarHomeActivity home = (SidebarHomeActivity) AppDriver.launch(true);
		NewsListView list = (NewsListView) home.findViewById(R.id.listView1);
		// More than two items and no refresh in progress make display indexes 1 and 2 usable for
		// the rows below.
		assertTrue(AppDriver.settleUntil(() -> NewsListView.getDisplayItems(list).size() > 2 && !list.isRefreshing()));
		AppDriver.settle(500, null);
		ListView rows = list.getRefreshableView();

		View first = row(list, 1);
		rows.performItemClick(first, rows.getPositionForView(first), 0);
		// The started intent is read from the application's record of started activities.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n001", open.getStringExtra("docid"));

		// like: the count goes up at once and the stand-in counts it
		first.findViewById(R.id.btnToggle).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.feedbackPanel).getVisibility());
		first.findViewById(R.id.txtLike).performClick();
		// Asserted before any settling, so the new count is set on the row itself, not taken from
		// a reply.
		assertEquals("216", ((TextView) first.findViewById(R.id.likeCount)).getText().toString());
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/like-news")));

		// not interesting: the item goes, and stays out after a refresh
		View second = row(list, 2);
		// The doc id is read from the row's tag before the click, since the item leaves the list
		// afterwards.
		String removed = ((NewsItem) ((Task) second.getTag()).data).docId;
		second.findViewById(R.id.btnToggle).performClick();
		second.findViewById(R.id.txtUnlike).performClick();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/dislike-news") && !docIds(list).contains(removed)));
		int calls = Collections.frequency(AppDriver.server.calls, "channel/best-news");
		home.findViewById(R.id.centerSection).performClick();
		// Waiting for one more best-news call and for the refresh to end makes the final check run
		// on the reloaded list.
		assertTrue(AppDriver.settleUntil(() -> Collections.frequency(AppDriver.server.calls, "channel/best-news") > calls && !list.isRefreshing()));
		assertFalse(docIds(list).contains(removed));
	}

	private static View row(NewsListView list, int index) {
		// Relies on each row view being tagged with its display item; findViewWithTag returns null
		// when no laid-out row has that tag.
		return list.getRefreshableView().findViewWithTag(NewsListView.getDisplayItems(list).get(index));
	}

	private static String docIds(NewsListView list) {
		// Joins the fetcher's doc ids, each followed by a comma, for a contains check.
		StringBuilder ids = new StringBuilder();
		for (Object record : NewsListView.getNewsFetcher(list).getNewsList()) {
			ids.append(((NewsItem) record).docId).append(',');
		}
		return ids.toString();
	}
}
