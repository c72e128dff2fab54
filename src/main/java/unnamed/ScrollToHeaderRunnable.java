/*
 * Smoothly scrolls the page to the header threshold in pixels; with density 2 and a threshold of
 * 126, that is 252 pixels.
 */
package unnamed;

class ScrollToHeaderRunnable implements Runnable {
	final ExploreFragment fragment;

	@Override
	public void run() {
		fragment.exploreScrollView.smoothScrollTo(0, (int) (fragment.screenDensity * fragment.headerThreshold));
	}

	ScrollToHeaderRunnable(final ExploreFragment fragment) {
		this.fragment = fragment;
	}
}
