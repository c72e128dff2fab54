/*
 * Runs the fragment's back action, toggling the sidebar or pressing back, when the floating bar's
 * done button is tapped.
 */
package unnamed;

import android.view.View;

class SearchDoneClickListener implements View.OnClickListener {
	public void onClick(View paramAnonymousView) {
		this.fragment.goBack();
	}

	SearchDoneClickListener(ExploreFragment paramExploreFragment) {
		this.fragment = paramExploreFragment;
	}

	final ExploreFragment fragment;
}
