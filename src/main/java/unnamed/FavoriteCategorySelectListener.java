/*
 * Passes a category chosen in the favorite-category grid to FavoriteActivity, which opens it
 * through its static openCategory.
 */
package unnamed;

import com.wellatro.nanshen.data.FavoriteCategory;
import com.wellatro.nanshen.ui.settings.FavoriteActivity;

public class FavoriteCategorySelectListener implements CategorySelectListener {

	final FavoriteActivity activity;

	public FavoriteCategorySelectListener(FavoriteActivity owner) {
		activity = owner;
	}

	public void onCategorySelected(FavoriteCategory category) {
		FavoriteActivity.openCategory(activity, category);
	}

}
