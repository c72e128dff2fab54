/*
 * Forwards a grid tap to the fragment's select listener with the category at that position; with
 * no listener set, the tap is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class FavoriteCategoryClickListener implements AdapterView.OnItemClickListener {

	final FavoriteCategoryFragment fragment;

	FavoriteCategoryClickListener(FavoriteCategoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (fragment.selectListener != null) {
			fragment.selectListener.onCategorySelected(fragment.categoryAdapter
					.getCategory(position));
		}
	}

}
