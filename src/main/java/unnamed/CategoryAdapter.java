/*
 * Supplies the category rows of the explore page from the fragment's recData.channelCategories,
 * choosing the night or day row layout from the fragment's nightMode flag. Each row is tagged with
 * its ChannelCategory so CategoryItemClickListener2 can read it back on a tap.
 * notifyDataSetChanged also sets the list's height to fit every row at once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;

class CategoryAdapter extends BaseAdapter {
	final ExploreFragment fragment;

	@Override
	public View getView(int position, View theView, ViewGroup parent) {
		if (theView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (fragment.nightMode) {
				theView = inflater.inflate(R.layout.explore_category_item_night, parent, false);
			} else {
				theView = inflater.inflate(R.layout.explore_category_item, parent, false);
			}
		}
		// Recycled rows are rebound on every call, so the tag, title and image always match the
		// current position.
		ChannelCategory catEntry = (ChannelCategory) getItem(position);
		theView.setTag(catEntry);
		((TextView) theView.findViewById(R.id.title)).setText(catEntry.categoryName);
		ImageView categoryIcon = (ImageView) theView.findViewById(R.id.img);
		ImageLoader.getInstance().loadFull(categoryIcon, catEntry.categoryImage, 2, true, true);
		return theView;
	}

	@Override
	public int getCount() {
		// Returns 0 until data has loaded or while the categories list is null, which keeps the
		// list empty before the first response.
		return fragment.recData != null && fragment.recData.channelCategories != null ? fragment.recData.channelCategories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The ListView only asks for positions below getCount, which is 0 while channelCategories
		// is null.
		return fragment.recData != null ? fragment.recData.channelCategories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Resizes the list to show all rows inside the scroll view
	@Override
	public void notifyDataSetChanged() {
		android.view.ViewGroup.LayoutParams lp = fragment.categoryListView.getLayoutParams();
		int count = getCount();
		// Each row counts as 69 units scaled by the screen density. With 4 rows, density 2 and a
		// 1-pixel divider, the height is 4*69*2 + 1*3 = 555 pixels.
		float contentHeight = (float) (count * 69) * fragment.screenDensity;
		lp.height = (int) ((float) fragment.categoryListView.getDividerHeight() * (float) (count - 1) + contentHeight);
		fragment.categoryListView.setLayoutParams(lp);
		// The base call is still needed so the ListView rebinds its rows after the height change.
		super.notifyDataSetChanged();
	}

	CategoryAdapter(final ExploreFragment exploreFragment) {
		super();
		this.fragment = exploreFragment;
	}

}
