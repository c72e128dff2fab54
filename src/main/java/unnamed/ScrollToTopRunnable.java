/*
 * Snaps a settled scroll to the header threshold in pixels, where onScrolled shows the opaque
 * floating bar; for example, a threshold of 176 at density 3 gives 528.
 */
package unnamed;

class ScrollToTopRunnable implements Runnable {
	final ExploreScrollListener scroller;

	@Override
	public void run() {
		scroller.fragment.exploreScrollView.smoothScrollTo(0, (int) (scroller.fragment.screenDensity * scroller.fragment.headerThreshold));
	}

	ScrollToTopRunnable(final ExploreScrollListener scroller) {
		this.scroller = scroller;
	}
}
