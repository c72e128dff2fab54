package unnamed;

/**
 * Horizontal swipe over the article pages: right goes back, left goes to the next page.
 */
public interface OnSwipeListener {
	void onSwipeRight();

	void onSwipeLeft();
}
