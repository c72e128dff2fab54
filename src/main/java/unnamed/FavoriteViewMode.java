/*
 * Names three display modes for favorites: by category, as a flat list, and inside one category.
 */
package unnamed;

public enum FavoriteViewMode {
	BY_CATEGORY, LIST, IN_CATEGORY
}
