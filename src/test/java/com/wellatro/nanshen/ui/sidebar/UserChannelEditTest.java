/*
 * Opens the channel editor from the side menu, drags the first row below the last with synthetic
 * touches, and removes the new first row by its button. It then checks the reorder and unbook
 * requests and the new menu order. touch sends a down, moves and an up in list coordinates, centre
 * gives a view's screen centre, and frames steps the clock a millisecond at a time so the list's
 * animations run.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The menu's edit button opens my channels; the first row dragged to the end and a row removed by its button are kept, and the menu shows them so. */
@RunWith(RobolectricTestRunner.class)
public class UserChannelEditTest {

	/** The channel names the side menu lists, in order. */
	static String menuRows(Activity home) {
		// The menu is found as the ListView holding the 体育 row, and ViewFinder.rows gives its
		// names comma-joined, the form the asserts match.
		return ViewFinder.rows((ListView) ViewFinder.inRow(home.getWindow().getDecorView(), "体育", R.id.listView));
	}

	@Test
	public void movedAndRemovedChannelsAreKept() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnToggle).performClick();
		// The three leading names are the order that the drag and the removal below start from.
		assertTrue(AppDriver.settleUntil(() -> menuRows(home).contains("头条,热点,科技,")));
		home.findViewById(R.id.btnEdit).performClick();
		Activity edit = AppDriver.next();
		DragSortListView list = (DragSortListView) edit.findViewById(R.id.listview);
		AppDriver.settle(500, null);
		View first = list.getChildAt(0);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("头条", AppDriver.texts(first).trim());

		// the first row's handle dragged below the last row, then the new first row's remove button tapped
		int[] from = centre(first.findViewById(R.id.drag_handle));
		int[] to = centre(last.findViewById(R.id.drag_handle));
		// Four points: down on the first handle, a move halfway, the last handle, and half a row
		// below it so the drop lands past the last row.
		touch(list, from, new int[] {from[0], (from[1] + to[1]) / 2}, to, new int[] {to[0], to[1] + last.getHeight() / 2});
		// The drop animates, so a thousand one-millisecond steps run before the new first row is
		// read.
		frames(1000);
		assertEquals("热点", AppDriver.texts(list.getChildAt(0)).trim());
		int[] remove = centre(list.getChildAt(0).findViewById(R.id.click_remove));
		// Down and up on the same point make a tap on the remove button.
		touch(list, remove, remove);
		frames(1000);
		edit.onBackPressed();
		assertTrue(AppDriver.settleUntil(() -> edit.isFinishing() && AppDriver.server.calls.contains("channel/reorder-channels")
				&& AppDriver.server.calls.contains("channel/unbook-channels")));
		assertTrue(AppDriver.server.calls.contains("channel/reorder-channels"));
		assertTrue(AppDriver.server.calls.contains("channel/unbook-channels"));
		// The menu is opened and closed again before its rows are read.
		home.findViewById(R.id.btnToggle).performClick();
		home.findViewById(R.id.btnToggle).performClick();
		// 头条 now comes last and 热点 is gone, so the move and the removal were both kept.
		assertTrue(AppDriver.settleUntil(() -> menuRows(home).contains("科技,体育,财经,娱乐,汽车,健康,头条,")));
		assertTrue(!menuRows(home).contains("热点"));
	}

	// Lets the screen run as time goes by, a task a millisecond: the list's animations post each step for now
	private static void frames(int ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < ms; i++) {
			// The clock only moves when advanced; each millisecond runs at most one due task, and
			// a scheduled time of zero is skipped.
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			if (looper.getNextScheduledTaskTime().toMillis() > 0
					&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
				looper.runOneTask();
			}
		}
	}

	// The centre of a view on the screen
	private static int[] centre(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// getLocationOnScreen gives the top-left corner, and half the size is added: a 480 by 80
		// view at (0, 200) has its centre at (240, 240).
		return new int[] {at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
	}

	// A finger put on the list at the first screen point, moved through the others and lifted at the last
	private static void touch(View list, int[]... points) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// All events share the gesture's down time, so the list sees one gesture.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Two points give a down and an up; more points put moves in between.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points[i][0], points[i][1], 0);
			// the list reads its own point from x and y, the screen's from the raw ones
			ev.offsetLocation(-at[0], -at[1]);
			list.dispatchTouchEvent(ev);
			// obtain takes events from a pool, so each one is given back once dispatched.
			ev.recycle();
		}
	}
}
