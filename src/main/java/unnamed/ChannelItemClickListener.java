/*
 * Handles taps on sidebar channel rows. A tap on the already selected channel toggles the sidebar.
 * Any other channel becomes the selection: the header is restyled, the row's new-flag history is
 * dropped, the list is redrawn, the channel is switched to and the click is logged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	ChannelItemClickListener(SidebarLeftMenuFragment menu) {
		this.menu = menu;
	}

	final SidebarLeftMenuFragment menu;

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tag is the Channel that ChannelListAdapter.getView stores on each row; rows without
		// one are ignored.
		Channel channel = (Channel) view.getTag();
		if (channel != null) {
			if (channel.channelId.equals(menu.selectedChannelId)) {
				menu.toggleSidebar();
			} else {

				// Restyles the header with the unselected colors and arrow for the current day or
				// night theme.
				if (menu.nightMode) {
					menu.popularTitle.setTextColor(menu.getResources().getColor(
							R.color.black_left_menu_channel_nt));
					menu.headerView.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu_nt));
					((ImageView) menu.headerView.findViewById(R.id.go))
							.setImageResource(R.drawable.ch_go_nt);

				} else {
					menu.popularTitle.setTextColor(menu.getResources().getColor(
							R.color.black_left_menu_channel));
					menu.headerView.setBackgroundColor(menu.getResources().getColor(
							R.color.bg_left_menu));
					((ImageView) menu.headerView.findViewById(R.id.go))
							.setImageResource(R.drawable.ch_go);

				}

				// Set before notifyDataSetChanged so the adapter highlights the new row when it
				// redraws.
				menu.selectedChannelId = channel.channelId;
				// Removing the name from history hides the row's new flag, since the adapter shows
				// it only while containsHistory is true.
				HipuApplication.getInstance().removeHistory(channel.channelName);
				menu.adapter.notifyDataSetChanged();
				menu.switchChannel(channel.channelId, channel.channelName);

				ActionReporter.logClickChannel(menu.getActivity(), channel.channelId,
						null, null, "myChannelsView");
			}
		}
	}
}
