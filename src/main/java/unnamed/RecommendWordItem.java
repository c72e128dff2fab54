/*
 * Plain holder for one recommended word's index, widths, paddings and horizontal span within a
 * row.
 */
package unnamed;

/**
 * 推荐词在一行中的位置和宽度
 */
class RecommendWordItem {
	public int wordIndex;
	public int textWidth;
	public int leftPadding;
	public int rightPadding;
	public int itemWidth;
	public int left;
	public int right;

	public RecommendWordItem(RecommendWordAdapter adapter) {
	}
}
