/*
 * Hides the header cover once the page scrolls back into the top band; it runs later from the
 * view's message queue.
 */
package unnamed;

import android.view.View;

class HeaderHideRunnable implements Runnable {
	public void run() {
		this.scroller.fragment.headerCoverView.setVisibility(View.GONE);
	}

	HeaderHideRunnable(ExploreScrollListener paramExploreScrollListener) {
		this.scroller = paramExploreScrollListener;
	}

	final ExploreScrollListener scroller;
}
