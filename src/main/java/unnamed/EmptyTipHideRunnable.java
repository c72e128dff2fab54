/*
 * Hides the fragment's keyword banner; NewsListFragment2 posts it 1.5 seconds after showing a
 * keyword.
 */
package unnamed;

import android.view.View;

class EmptyTipHideRunnable implements Runnable{
		EmptyTipHideRunnable(NewsListFragment2 newslistfragment) {
			this.owner = newslistfragment;
		}

		@Override
		public void run() {
			owner.headerTips.setVisibility(View.GONE);
		}

		final NewsListFragment2 owner;
	}
