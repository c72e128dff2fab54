/*
 * Opens role selection on the fragment when the role tip is tapped.
 */
package unnamed;

import android.view.View;

class RoleTipClickListener implements View.OnClickListener {
	final NewsListFragment fragment;

	RoleTipClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openRoleSelect();
	}
}
