/*
 * Smoothly scrolls the category strip of XCategoryChannelListActivity sideways so the selected
 * child moves toward the scroller's middle.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

public class CategoryCenterScroller implements Runnable {

	final XCategoryChannelListActivity activity;

	public CategoryCenterScroller(XCategoryChannelListActivity owner) {
		activity = owner;
	}

	public void run() {
		View v = XCategoryChannelListActivity.getCategoryContainer(activity)
				.getChildAt(activity.selectedIndex);
		int vLoc[] = new int[2];
		v.getLocationInWindow(vLoc);
		// This is where a centered child's left edge would sit. With a 720 px scroller and a 120
		// px child it is 300; a child at window x 500 then scrolls the strip by 200.
		int childScrollCenter = (XCategoryChannelListActivity.getCategoryScroller(activity).getWidth() - v
				.getWidth()) / 2;
		XCategoryChannelListActivity.getCategoryScroller(activity).smoothScrollBy(vLoc[0] - childScrollCenter,
				0);
	}
}
