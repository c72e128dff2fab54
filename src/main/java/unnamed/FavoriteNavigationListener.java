/*
 * Handles list events for FavoriteActivity: a swipe back calls the activity's onBack with a null
 * view, while retry and refresh do nothing.
 */
package unnamed;

import com.wellatro.nanshen.ui.settings.FavoriteActivity;

public class FavoriteNavigationListener implements ListEventListener {

	final FavoriteActivity activity;

	public FavoriteNavigationListener(FavoriteActivity owner) {
		activity = owner;
	}

	@Override
	public void onSwipeBack() {
		activity.onBack(null);
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onRefresh() {

	}

}
