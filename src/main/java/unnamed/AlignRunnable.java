/*
 * Drives a HorizontalListView's snap-to-position motion. Each run checks whether the list's
 * scroller has distance left; if so it reposts itself, pulls the next step, scrolls by it and
 * relays out. On the final run it relays out, clears the aligning flag, reports the first visible
 * item as selected and lets the parent intercept touches again.
 */
package unnamed;

import android.os.Build;

import com.wellatro.nanshen.ui.widgets.HorizontalListView;

public class AlignRunnable implements Runnable {
	final HorizontalListView listView;
	private int scrollOffset;
	
	public AlignRunnable (HorizontalListView listView) {
		this.listView = listView;
		scrollOffset = 0;
	}
	
	public void run() {
		if (listView != null) {
			if (listView.scroller.computeScrollOffset()) {
				// Reposts after 20 ms on API 14 and later and after 1 ms before that; the loop
				// lasts only while computeScrollOffset returns true.
				if(Build.VERSION.SDK_INT >= 14) {
					listView.postDelayed(this, 20);
				}
				else {
					listView.postDelayed(this, 1);
				}

				listView.aligning = true;
				int dx = listView.scroller.consumeScrollDelta();
				if (dx != 0) {
					listView.scrollBy(dx, 0);
					listView.relayout(true);
				}
				HorizontalListView.log(listView, HorizontalListView.DEBUG, "Aligning...scrollBy dx=" + dx);
			} else {
				HorizontalListView.log(listView, HorizontalListView.DEBUG, "AutoAlign DONE; Do layout now");
				listView.relayout(true);
				listView.aligning = false;

				listView.onPositionSelected(listView.getFirstVisibleItem());

				// Undoes the requestDisallowInterceptTouchEvent(true) that ListGestureListener
				// issues during horizontal scrolls and flings.
				if (listView.blockParentIntercept) {
					listView.getParent()
							.requestDisallowInterceptTouchEvent(false);
				}
			}
		}
	}
}
