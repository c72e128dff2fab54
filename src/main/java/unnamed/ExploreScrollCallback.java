/*
 * Callbacks the fragment's scroll listener implements for the back action, scroll settling and
 * scroll offset changes.
 */
package unnamed;

public interface ExploreScrollCallback {
    void onBack();

    void onScrollSettle();

    void onScrolled(int x, int y, int oldx, int oldy);
}
