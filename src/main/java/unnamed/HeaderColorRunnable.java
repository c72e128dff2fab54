/*
 * Applies the listener's current alpha, scaled to 0-255, to the header cover and, in day mode, to
 * the floating bar, using one fixed RGB color. In night mode the bar gets a drawable background
 * instead. It is posted from the middle scroll band.
 */
package unnamed;

import android.graphics.Color;

import com.wellatro.nanshen.R;

class HeaderColorRunnable implements Runnable {
	public void run() {
		if (this.scroller.fragment.nightMode) {
			this.scroller.fragment.floatSearchView.setBackgroundResource(R.drawable.list_top_bar_nt);
		} else {
			this.scroller.fragment.floatSearchView.setBackgroundColor(Color.argb((int) (this.scroller.alpha * 255.0F), 31, 83, 156));
		}
		this.scroller.fragment.headerCoverView.setBackgroundColor(Color.argb((int) (this.scroller.alpha * 255.0F), 31, 83, 156));
	}

	HeaderColorRunnable(ExploreScrollListener paramExploreScrollListener) {
		this.scroller = paramExploreScrollListener;
	}

	final ExploreScrollListener scroller;
}
