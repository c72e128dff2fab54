/*
 * Adapter for the suggestion list, backed directly by activity.channelList, which
 * ChannelRequestCallback refills. Each row shows the channel name, an optional book count and a
 * source marker, and alternates backgrounds by position and theme. It also carries its Channel as
 * tag and uses the activity's item click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class SearchHintAdapter extends BaseAdapter {
	final SearchChannelActivity activity;
	
	public SearchHintAdapter(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There is no null check, so the activity's list must exist before the adapter is asked
		// for its count.
		return activity.channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = convertView;
		// The theme is fixed when a row is inflated; recycled rows keep their layout.
		if (view == null) {
			if (SearchChannelActivity.isNightMode(activity)) {
				view = inflater.inflate(
						R.layout.search_hint_list_item_night, parent, false);
			} else {
				view = inflater.inflate(R.layout.search_hint_list_item, parent,
						false);
			}
			
		}
		
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
		
		Channel model = (Channel) getItem(position);

		if (model != null) {
			View rssFlag = view.findViewById(R.id.rssFlag);
			if (model.channelType != null && model.channelType.equals("source")) {
				rssFlag.setVisibility(View.VISIBLE);
			} else {
				rssFlag.setVisibility(View.GONE);
			}
			

			txtTitle.setText(model.channelName);
			// The count view may be missing from the layout, so it is set only when found.
			if (txtCount != null) {
				txtCount.setText(model.bookCount);
			}

			// At night, even rows are black and odd rows black-gray, the reverse of
			// ChannelResultAdapter's night parity.
			if (SearchChannelActivity.isNightMode(activity)) {
				if (position % 2 == 0) {
					view.setBackgroundResource(R.drawable.channel_line_black_bgd);
				} else {
					view.setBackgroundResource(R.drawable.channel_line_black_gray_bgd);
				}
			} else {
				if (position % 2 == 0) {
					view.setBackgroundResource(R.drawable.channel_line_white_bgd);
				} else {
					view.setBackgroundResource(R.drawable.channel_line_gray_bgd);
				}
			}
			
			
			view.setTag(model);

			view.setOnClickListener(SearchChannelActivity.getItemClickListener(activity));
		}

		return view;
	}
}
