/*
 * Makes the floating search bar visible and fully opaque once scrolling passes the fade band,
 * using the fixed RGB color in day mode or the night drawable. ExploreScrollListener posts it only
 * while the bar is not yet shown and opaque.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.wellatro.nanshen.R;

class TopBarShowRunnable implements Runnable {
	public void run() {
		if (this.scroller.fragment.nightMode) {
			this.scroller.fragment.floatSearchView.setBackgroundResource(R.drawable.list_top_bar_nt);
		} else {
			this.scroller.fragment.floatSearchView.setBackgroundColor(Color.argb(255, 31, 83, 156));
		}
		this.scroller.fragment.floatSearchView.setVisibility(View.VISIBLE);
	}

	TopBarShowRunnable(ExploreScrollListener paramExploreScrollListener) {
		this.scroller = paramExploreScrollListener;
	}

	final ExploreScrollListener scroller;
}
