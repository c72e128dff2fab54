/*
 * Adapter for the drag-sort channel editor. It works on a copy of the user's channels stored in
 * activity.channels. Drops reorder that copy and set activity.orderChanged, and removals record
 * the channel in activity.removedChannels. This leaves the session list untouched until the
 * activity applies the changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.sidebar.UserChannelEditActivity;

import java.util.LinkedList;

public class UserChannelAdapter extends BaseAdapter implements DropListener,
		RemoveListener {
	final UserChannelEditActivity activity;

	private LayoutInflater inflater;
	private int selectedPosition;

	public UserChannelAdapter(UserChannelEditActivity activity, Context context) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		selectedPosition = -1;
		LinkedList<Channel> channels = SessionManager.getInstance()
				.getCurrentUserData().getChannels();
		if (channels != null) {
			// LinkedList.clone is shallow: Channel objects are shared, but reordering or removing
			// here does not change the session list. If the session list is null,
			// activity.channels keeps its prior value.
			activity.channels = (LinkedList<Channel>) channels.clone();
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public Channel getChannel(int position) {
		if (activity.channels == null) {
			return null;
		}
		// Positions at or past the end return null instead of throwing.
		return activity.channels.size() > position ? (Channel) activity.channels.get(position)
				: null;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public void drop(int from, int to) {
		// The move is remove-then-insert, so "to" counts after removal. [A,B,C,D] with drop(0,2)
		// becomes [B,C,D] and then [B,C,A,D].
		if (from != to) {
			activity.orderChanged = true;
			Channel moved = (Channel) activity.channels.remove(from);
			activity.channels.add(to, moved);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return activity.channels != null ? activity.channels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		// A new row is inflated on every call and convertView is ignored, so no row keeps a stale
		// style.
		if (HipuApplication.getInstance().nightMode) {
			result = inflater.inflate(R.layout.user_channel_edit_item_night,
					parent, false);
		} else {
			result = inflater.inflate(R.layout.user_channel_edit_item, parent, false);
		}
		Channel channel = (Channel) activity.channels.get(position);
		TextView view = (TextView) result.findViewById(R.id.txtTitle);
		view.setText(channel.channelName);
		// The row tag is the channel id, not the Channel as in the sidebar adapter.
		result.setTag(channel.channelId);

		ImageButton removeButton = (ImageButton) result
				.findViewById(R.id.click_remove);
		ImageView dragHandle = (ImageView) result.findViewById(R.id.drag_handle);

		// Even and odd positions alternate backgrounds, and the text color depends only on the
		// theme.
		if (position % 2 == 0) {

			if (UserChannelEditActivity.isNightMode(activity)) {
				result.setBackgroundResource(R.drawable.channel_line_black_bgd);
				view.setTextColor(Color.rgb(172, 172, 172));
			} else {
				result.setBackgroundResource(R.drawable.channel_line_white_bgd);
				view.setTextColor(Color.rgb(20, 27, 37));
			}

		} else {

			if (UserChannelEditActivity.isNightMode(activity)) {
				result.setBackgroundResource(R.drawable.channel_line_black_gray_bgd);
				view.setTextColor(Color.rgb(172, 172, 172));
			} else {
				result.setBackgroundResource(R.drawable.channel_line_gray_bgd);
				view.setTextColor(Color.rgb(20, 27, 37));
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void remove(int which) {
		Channel channel = (Channel) activity.channels.get(which);
		if (channel != null) {
			// The channel is recorded before it is removed from the working list.
			activity.removedChannels.add(channel);
		}
		activity.channels.remove(which);
		notifyDataSetChanged();
	}
}
