/*
 * Retries loading: tapping the empty-state tip hides it, shows the progress bar and asks the
 * fragment to request the explore data again.
 */
package unnamed;

import android.view.View;

class EmptyTipClickListener implements View.OnClickListener {
	final ExploreFragment fragment;

	@Override
	public void onClick(View theView) {
		theView.setVisibility(View.GONE);
		fragment.progressBarView.setVisibility(View.VISIBLE);
		fragment.requestRecData();
	}

	EmptyTipClickListener(final ExploreFragment exploreFragment) {
		this.fragment = exploreFragment;
	}
}
