/*
 * Applies the favorite-category request result to FavoriteCategoryFragment. A successful response
 * with a non-null list replaces the fragment's categories in place. Success or not, the adapter is
 * refreshed and the view state recomputed; a cancel only recomputes the view state.
 */
package unnamed;

import java.util.List;

class FavoriteCategoryCallback implements RequestCallback {

	final FavoriteCategoryFragment fragment;

	FavoriteCategoryCallback(FavoriteCategoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onStart(Task2 request) {

	}

	public void onResult(Task2 request) {
		FavoriteCategoryAPI api = ((FavoriteCategoryAPI) request);
		if (api.getResponse().isSuccess()) {
			List categories = api.getCategories();
			if (categories != null) {
				// Clearing and refilling the same list keeps the adapter, which holds this
				// reference, in step; assigning a new list would leave it showing the old one.
				fragment.categories.clear();
				fragment.categories.addAll(categories);
			}
		}
		if (fragment.categoryAdapter != null) {
			fragment.categoryAdapter.notifyDataSetChanged();
		}
		// Also runs after a failed response, so the loading view is always hidden.
		fragment.updateViewState();
	}

	public void onCancel() {
		fragment.updateViewState();
	}

}
