/*
 * Opens the channel list of a tapped category, using the ChannelCategory that CategoryAdapter
 * stored as the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener2 implements AdapterView.OnItemClickListener {
	final ExploreFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelCategory catEntry = (ChannelCategory) view.getTag();
		// A row without a category tag is ignored.
		if (catEntry != null) {
			fragment.openCategoryChannelList(catEntry.categoryId);
		}
	}

	CategoryItemClickListener2(final ExploreFragment exploreFragment) {
		this.fragment = exploreFragment;
	}
}
