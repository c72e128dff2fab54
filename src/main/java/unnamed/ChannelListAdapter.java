/*
 * Adapter for the sidebar channel list. It reads menu.channelList live on every call, so callers
 * swap or clear that list and then call notifyDataSetChanged. Each row shows the channel name, a
 * new flag and a day or night style. The selected row is highlighted, and the Channel is stored as
 * the row tag for the click listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

class ChannelListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	final SidebarLeftMenuFragment menu;

	public ChannelListAdapter(SidebarLeftMenuFragment menu, Context context) {
		super();
		this.menu = menu;
		inflater = LayoutInflater.from(context);
	}

	public Channel getChannel(int position) {
		// LinkedList.get throws for a position outside the list, so callers must stay below
		// getCount.
		return (Channel) menu.channelList.get(position);
	}

	public int getCount() {
		// A null list counts as empty, so the list can be drawn before channels arrive.
		return menu.channelList != null ? menu.channelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when channels are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;

		Channel channel = getChannel(position);
		if (channel == null) {
			result = null;
		} else {
			// A recycled row keeps the layout it was inflated with; the night or day layout is
			// chosen only when a new row is inflated.
			if (result == null) {
				if (menu.nightMode) {
					result = inflater.inflate(R.layout.sidebar_left_channel_item_night,
							parent, false);
				} else {
					result = inflater.inflate(R.layout.sidebar_left_channel_item, parent,
							false);
				}
			}
			TextView view = (TextView) result.findViewById(R.id.txtTitle);
			view.setText(channel.channelName);
			// Test builds use the larger text size.
			if (HipuApplication.getInstance().isTestBuild()) {
				view.setTextSize(menu.textSizeLarge);
			} else {
				view.setTextSize(menu.textSize);
			}
			ImageView newFlag = (ImageView) result.findViewById(R.id.imgNewFlag);
			if (HipuApplication.getInstance().containsHistory(channel.channelName)) {
				newFlag.setImageResource(R.drawable.ch_tag_new);
				newFlag.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the flag's space, so titles stay aligned across
				// rows.
				newFlag.setVisibility(View.INVISIBLE);
			}
			// Every branch sets the text color, background and arrow, so a recycled row never
			// carries the selected style into an unselected position.
			if (channel.channelId.equals(menu.selectedChannelId)) {
				if (menu.nightMode) {
					result.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu_select_nt));
				} else {
					result.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu_select));
				}

				view.setTextColor(menu.getResources().getColor(
						R.color.blue_left_menu_channel));
				((ImageView) result.findViewById(R.id.go)).setImageResource(R.drawable.setting_arrow_h);
			} else {
				if (menu.nightMode) {
					view.setTextColor(menu.getResources().getColor(
							R.color.black_left_menu_channel_nt));
					result.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu_nt));
					((ImageView) result.findViewById(R.id.go)).
							setImageResource(R.drawable.ch_go_nt);

				} else {
					view.setTextColor(menu.getResources().getColor(
							R.color.black_left_menu_channel));
					result.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu));
					((ImageView) result.findViewById(R.id.go)).
							setImageResource(R.drawable.ch_go);

				}
			}
			result.setTag(channel);
		}
		return result;
	}
}
