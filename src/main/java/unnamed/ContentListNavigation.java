/*
 * Maps list events to the activity: a swipe back calls onBack and a retry calls onRefresh, both
 * with a null view. onRefresh itself does nothing.
 */
package unnamed;

import com.wellatro.nanshen.ui.lists.ContentListActivity;

/**
 * Swipe handling of the channel news list: a right swipe goes back, a double tap refreshes.
 */
public class ContentListNavigation implements ListEventListener {
	final ContentListActivity activity;

	public ContentListNavigation(ContentListActivity owner) {
		activity = owner;
	}

	@Override
	public void onSwipeBack() {
		activity.onBack(null);
	}

	@Override
	public void onRetry() {
		activity.onRefresh(null);
	}

	@Override
	public void onRefresh() {
	}
}
