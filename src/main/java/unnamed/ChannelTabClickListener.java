/*
 * Selects a category when one of its tabs is tapped, using the tab's position in the activity's
 * category container.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

public class ChannelTabClickListener implements View.OnClickListener {
	final XCategoryChannelListActivity activity;

	public ChannelTabClickListener(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Gives -1 if the view is not a direct child of the container.
		int index = XCategoryChannelListActivity.getCategoryContainer(activity).indexOfChild(v);
		XCategoryChannelListActivity.selectCategory(activity, index);
	}
}
