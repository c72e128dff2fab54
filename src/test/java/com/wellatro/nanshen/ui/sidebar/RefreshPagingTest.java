/*
 * Checks the home list's ways of loading. A title tap and a pull from the top each fetch
 * channel/best-news once more. Dragging near the bottom loads later pages until the fetcher
 * reports no more and the footer shows list_load_finished. The loaded news must then be n001 to
 * n031, each once and in order. Of two back presses the first only warns, and the second leaves
 * and saves the position in lastPos.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import unnamed.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pull to refresh and a tap on the title fetch the first page again, the end of the list the next, each news once; back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class RefreshPagingTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	/**
	 * Counts the best-news requests the server has logged; steps compare this count before and
	 * after an action.
	 */
	private static int bestNewsCalls() {
		return Collections.frequency(AppDriver.server.calls, "channel/best-news");
	}

	@Test
	public void refreshPageAndLeave() throws Exception {
		SidebarHomeActivity home = (SidebarHomeActivity) AppDriver.launch(true);
		NewsListView list = (NewsListView) home.findViewById(R.id.listView1);
		assertTrue(AppDriver.settleUntil(() -> !list.isRefreshing() && !NewsListView.getDisplayItems(list).isEmpty()));
		AppDriver.settle(500, null);
		int calls = bestNewsCalls();
		View refreshIcon = home.findViewById(R.id.btnRefresh);

		// a tap on the title: the icon spins while the first page comes again, then stops
		List<Boolean> spinning = new ArrayList<>();
		// Records, on each newslist_loading broadcast, whether the refresh icon has an animation;
		// one load is expected to send two broadcasts.
		home.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				spinning.add(refreshIcon.getAnimation() != null);
			}
		}, new IntentFilter("com.wellatro.nanshen.newslist_loading"));
		home.findViewById(R.id.centerSection).performClick();
		assertTrue(AppDriver.settleUntil(() -> bestNewsCalls() == calls + 1 && spinning.size() == 2));
		// true then false: the icon spins at the first broadcast and has stopped at the second.
		assertEquals(Arrays.asList(true, false), spinning);

		// pulled down from the top
		drag(list, 10, 700);
		assertTrue(AppDriver.settleUntil(() -> bestNewsCalls() == calls + 2 && !list.isRefreshing()));

		// the end of the list fetches the next page, and after the last one the footer says so
		int records = NewsListView.getNewsFetcher(list).getNewsList().size();
		// Each try drags up from 400 to 50 and settles 300 ms; it stops once the list grows or
		// after WAIT_LIMIT_MS / 300 tries, which keeps the total wait near that limit.
		for (int i = 0; i < AppDriver.WAIT_LIMIT_MS / 300 && NewsListView.getNewsFetcher(list).getNewsList().size() == records; i++) {
			drag(list, 400, 50);
			AppDriver.settle(300, null);
		}
		assertTrue(NewsListView.getNewsFetcher(list).getNewsList().size() > records);
		String finished = home.getString(R.string.list_load_finished);
		// The same paging loop, now until the footer text equals list_load_finished.
		for (int i = 0; i < AppDriver.WAIT_LIMIT_MS / 300 && !finished.equals(list.footerView.getText().toString()); i++) {
			drag(list, 400, 50);
			AppDriver.settle(300, null);
		}
		assertTrue(NewsListView.getNewsFetcher(list).hasNoMore());
		// every news item of the feed once, in its order: the banner is the first item of page 0
		List<String> docIds = new ArrayList<>();
		for (Object item : NewsListView.getNewsFetcher(list).getNewsList()) {
			String docId = ((NewsItem) item).docId;
			// Items whose id is null or is not n followed by digits are left out of the
			// comparison.
			if (docId != null && docId.matches("n\\d+")) {
				docIds.add(docId);
			}
		}
		List<String> feed = new ArrayList<>();
		for (int n = 1; n <= 31; n++) {
			// %03d pads to three digits: 1 becomes n001 and 31 becomes n031.
			feed.add(String.format("n%03d", n));
		}
		// List equality checks order and repeats at once, so a page loaded twice or out of order
		// fails here.
		assertEquals(feed, docIds);
		assertEquals(View.VISIBLE, list.footerView.getVisibility());

		// back once warns, twice leaves and keeps the position
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// The saved position holds channelid, source_type and a newsIndex above 0 after the
		// scrolling done above.
		SharedPreferences last = home.getSharedPreferences("lastPos", 0);
		assertEquals("-999", last.getString("channelid", null));
		assertEquals(1, last.getInt("source_type", -1));
		assertTrue(last.getInt("newsIndex", -1) > 0);
	}

	// A finger drawn over the list from one height to another, slowly enough not to fling
	private static void drag(NewsListView list, int from, int to) {
		// All events share the down time t; ten moves come 100 ms apart and the up at 1100 ms, so
		// the speed stays low. From 10 to 700 the first move is at 10 + 690 * 1 / 10 = 79.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, to, 0));
	}
}
