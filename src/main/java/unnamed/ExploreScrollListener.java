/*
 * Switches between the inline search line and the floating search bar as the page scrolls, and
 * fades the header color in over a middle band. A settled scroll snaps either to the header
 * threshold or to the top. alpha and barShown are shared with the runnables it posts.
 */
package unnamed;

import android.view.View;

class ExploreScrollListener implements ExploreScrollCallback {
    @Override
	public void onScrolled(int l, int t, int oldl, int oldt) {
		// Three bands by vertical offset t. Below 60 units the inline line shows. Below 126 units
		// the floating bar fades in. Past that, the bar is made opaque once.
		if (t < this.fragment.screenDensity * 60.0f) {
			barShown = false;
			this.fragment.floatSearchView.setVisibility(View.GONE);
			this.fragment.searchLineView.setVisibility(View.VISIBLE);
			fragment.headerCoverView.post(new HeaderHideRunnable(this));
		} else if (t < this.fragment.screenDensity * 126.0f) {
			this.fragment.searchLineView.setVisibility(View.GONE);
			this.fragment.floatSearchView.setVisibility(View.VISIBLE);
			this.fragment.headerCoverView.setVisibility(View.VISIBLE);
			barShown = true;
			// With density 2 and t of 200 pixels, alpha is (200-80)/172, about 0.70.
			alpha = (t - 40.0f * fragment.screenDensity) / (86.0f * fragment.screenDensity);
			this.fragment.headerCoverView.post(new HeaderColorRunnable(this));
		} else if (!barShown || alpha < 1.0) {
			barShown = true;
			alpha = 1.0f;
			this.fragment.floatSearchView.post(new TopBarShowRunnable(this));
		}
	}

    @Override
	public void onScrollSettle() {
		int scrollY = this.fragment.exploreScrollView.getScrollY();
		// An offset of 0 or beyond 126 units is left alone. In between, the view snaps to the
		// header threshold when past 50 units and to the top otherwise.
		if (scrollY < 1 || scrollY > this.fragment.screenDensity * 126.0f) {
			return;
		}
		if (scrollY > 50.0f * this.fragment.screenDensity) {
			this.fragment.exploreScrollView.post(new ScrollToTopRunnable(this));
		} else {
			this.fragment.exploreScrollView.post(new ScrollToZeroRunnable(this));
		}
	}

	final ExploreFragment fragment;

    float alpha;
    boolean barShown;

	ExploreScrollListener(final ExploreFragment exploreFragment) {
		super();
		this.fragment = exploreFragment;
		alpha = 0.0f;
		barShown = false;
	}

	@Override
	public void onBack() {
		fragment.goBack();
	}
}
