/*
 * One laid-out row of recommended words: the index of its first word, how many words it holds, and
 * their item layouts.
 */
package unnamed;

import java.util.LinkedList;

/**
 * 推荐词的一行
 * 
 *
 */
class RecommendLine {
	final RecommendWordAdapter adapter;
	public int startIndex;
	public int count;
	public LinkedList items;	//LinkedList<RecommendWordItem>
	
	
	public RecommendLine(RecommendWordAdapter adapter) {
		this.adapter = adapter;
		startIndex = 0;
		count = 0;
		items = new LinkedList();
	}
}
