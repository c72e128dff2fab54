/*
 * Snaps a settled scroll back to the very top, where onScrolled shows the inline search line
 * again.
 */
package unnamed;

class ScrollToZeroRunnable implements Runnable {
	public void run() {
		this.scroller.fragment.exploreScrollView.smoothScrollTo(0, 0);
	}

	ScrollToZeroRunnable(ExploreScrollListener paramExploreScrollListener) {
		this.scroller = paramExploreScrollListener;
	}

	final ExploreScrollListener scroller;
}
