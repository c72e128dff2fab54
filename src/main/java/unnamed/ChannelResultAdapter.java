/*
 * List adapter for the category channel list that reads rows straight from
 * activity.currentChannels. Each row shows the name, the book count and a source marker. It
 * carries its Channel as tag for the two click listeners taken from the activity, and shows the
 * book button in booked or unbooked form. Row backgrounds alternate by position and follow night
 * mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

public class ChannelResultAdapter extends BaseAdapter {
	final XCategoryChannelListActivity activity;
	
	public ChannelResultAdapter(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null channel list counts as empty.
		return activity.currentChannels != null ? activity.currentChannels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, and getView then returns null for
		// that row.
		if (activity.currentChannels != null && position < activity.currentChannels.size()) {
			return activity.currentChannels.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The night or day layout is chosen only when inflating; a recycled view keeps the layout
		// it was inflated with.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (!XCategoryChannelListActivity.isNightMode(activity)) {
				view = inflater.inflate(R.layout.search_result_item, parent,
						false);
			} else {
				view = inflater.inflate(R.layout.search_result_item_night,
						parent, false);
			}
		}

		Channel channel = (Channel) getItem(position);
		if (view != null && channel != null) {
			view.setTag(channel);
			view.setOnClickListener(activity.tabClickListener);
			
			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			txtTitle.setText(channel.channelName);
			TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
			txtCount.setText(channel.bookCount);
			
			View rssFlag = view.findViewById(R.id.rssFlag);
			// The marker appears only for channelType "source".
			if (channel.channelType != null && channel.channelType.equals("source")) {
				rssFlag.setVisibility(View.VISIBLE);
			} else {
				rssFlag.setVisibility(View.GONE);
			}
			Button addBtn = (Button) view.findViewById(R.id.btnBook);
			addBtn.setOnClickListener(activity.categoryClickListener);
			addBtn.setTag(channel);
			// The channel's selected flag is rewritten from isBooked on every bind, so it follows
			// the user's bookings each time the row is drawn.
			if (XCategoryChannelListActivity.isBooked(activity, channel.channelName)) {
				addBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.search_added_icon, 0, 0, 0);
				channel.selected = true;
				addBtn.setText(R.string.booked);

			}else{
				channel.selected = false;
				addBtn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.search_add_icon, 0, 0, 0);
				addBtn.setText(R.string.book);
			}
			
			// Even positions use white by day and black-gray by night; odd positions use gray by
			// day and black by night.
			if (position % 2 == 0) {
				if (XCategoryChannelListActivity.isNightMode(activity)) {
					view.setBackgroundResource(R.drawable.channel_line_black_gray_bgd);
				} else {
					view.setBackgroundResource(R.drawable.channel_line_white_bgd);
				}
			} else {
				if (XCategoryChannelListActivity.isNightMode(activity)) {
					view.setBackgroundResource(R.drawable.channel_line_black_bgd);
				} else {
					view.setBackgroundResource(R.drawable.channel_line_gray_bgd);
				}
			}
		} else {
			view = null;
		}
		return view;
	}
}
