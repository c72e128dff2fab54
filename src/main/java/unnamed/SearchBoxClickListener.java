/*
 * Opens the search page when the floating bar's search box is tapped, the same action as tapping
 * the inline search line.
 */
package unnamed;

import android.view.View;

class SearchBoxClickListener implements View.OnClickListener {
    final ExploreFragment fragment;

	SearchBoxClickListener(ExploreFragment paramExploreFragment) {
		this.fragment = paramExploreFragment;
	}

	public void onClick(View paramAnonymousView) {
		this.fragment.openSearch();
	}
}
