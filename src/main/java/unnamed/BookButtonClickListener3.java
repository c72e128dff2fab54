/*
 * Handles taps on a channel's book button in the category list. It flips the channel's selected
 * flag and updates the button's icon and label. It then sends a subscribe or unsubscribe request,
 * whose result goes to the activity's request listener, and logs the action.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

public class BookButtonClickListener3 implements View.OnClickListener {
	final XCategoryChannelListActivity activity;

	public BookButtonClickListener3(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Channel channel = (Channel) v.getTag();
		Button b = (Button) v;
		// Flipped first so the branch below acts on the new state.
		channel.selected = !channel.selected;
		if (channel.selected) {
			b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_added_icon, 0, 0, 0);
			b.setText(R.string.booked);

			BookChannelResponse api = new BookChannelResponse(activity.requestListener);
			api.setChannelIds(new String[] {channel.channelId}, "category_list");
			api.dispatch();
			// Ids are stored at their list index, so only slots from the first visible position up
			// to index 4 are filled; the rest stay null.
			String[] channelIds = new String[5];
			if (activity.currentChannels != null) {
				if (activity.currentChannels.size() > 0) {
					int pos = activity.listView.getFirstVisiblePosition();
					for (int i = pos; i < activity.currentChannels.size() && i < 5; ++i) {
						channelIds[i] = ((Channel) activity.currentChannels.get(i)).channelId;
					}
				}
			}
			ActionReporter.logCreateChannel(activity, channel.channelId, channel.channelName, null, "categoryChannelListView", channelIds);
		} else {
			b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_add_icon, 0, 0, 0);
			b.setText(R.string.book);

			// Unsubscribing uses the id of the user's matching subscribed channel, found by name;
			// with no match only the button changes.
			Channel subChannel = SessionManager.getInstance().getCurrentUserData().findByName(channel.channelName);
			if (subChannel != null) {
				CategoryUnsubscribeTask task = new CategoryUnsubscribeTask(activity.requestListener);
				task.setChannelId(subChannel.channelId);
				task.dispatch();
				ActionReporter.logDeleteChannel(activity, subChannel.channelId);
			}
		}
	}
}
