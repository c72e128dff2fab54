/*
 * Callback run after FavoriteCategoryFragment recomputes its view state, so the host can update
 * views that depend on the favorite count.
 */
package unnamed;

public interface RefreshListener {
	void refresh();
}
