/*
 * Steps a HorizontalListView fling one frame per run. A run stops at an edge, or advances by the
 * scroller's next delta and reposts itself. Once the scroller is exhausted, the run ends the fling
 * and hands off to autoAlign.
 */
package unnamed;

import android.os.Build;

import com.wellatro.nanshen.ui.widgets.HorizontalListView;

public class FlingRunnable implements Runnable {
	final HorizontalListView listView;
	private int scrollOffset;
	
	public FlingRunnable (HorizontalListView listView) {
		this.listView = listView;
		scrollOffset = 0;
	}
	
	public void run() {
		// conditions to stop the FlingRun, 1> arrive the MOST left but still
		// scroll left 2> arrive the MOST right but still scroll right
		if (listView != null) {
			// The viewport's right edge in content coordinates: the scroll position plus the view
			// width.
			int rightEdge = listView.getScrollX() + listView.viewWidth;
			// Stops when the first item is shown and the list is scrolled past the left edge, or
			// when the last child ends inside the viewport and the adapter's last item is laid
			// out; autoAlign then gets null instead of the scroll direction.
			if (((listView.leftViewIndex <= 0 && listView.getLeftVisibleChild() == 0 && listView
					.getScrollX() < 0) || (listView.getChildAt(
					listView.getChildCount() - 1).getRight() <= rightEdge
					&& listView.rightViewIndex >= listView.adapter.getCount() && listView.getChildCount() - 1 == listView.getRightVisibleChild()))) {

				listView.scroller.abortAnimation();
				listView.flinging = false;
				listView.relayout(true);
				listView.autoAlign(null, true);
				return;
			}

			if (listView.scroller.computeScrollOffset()) {

				if(Build.VERSION.SDK_INT >= 14){
					listView.postDelayed(this, 20);
				}
				else{
					listView.postDelayed(this, 1);
				}
				int dx = listView.scroller.consumeScrollDelta();
				
				// Lists laid out shorter than 100 cap each rightward step at 100; leftward steps
				// are not capped.
				if(listView.getLayoutParams().height < 100){
					if(dx > 0){
						dx = Math.min(dx, 100);
					}
				}
				
				HorizontalListView.log(listView, HorizontalListView.DEBUG, "onFling: scrollBy dx="	+ dx);
				if (dx != 0) {
					listView.scrollBy(dx, 0);
					listView.relayout(true);
				}

			} else {
				listView.flinging = false;
				listView.relayout(true);
				// Normal end: alignment continues in the direction last scrolled.
				listView.autoAlign(listView.scrollRight, true);
			}
		}
	}
}
