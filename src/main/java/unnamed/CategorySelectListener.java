/*
 * Callback through which the favorite-category grid reports the category the user tapped.
 */
package unnamed;

import com.wellatro.nanshen.data.FavoriteCategory;

public interface CategorySelectListener {
	void onCategorySelected(FavoriteCategory category);
}
