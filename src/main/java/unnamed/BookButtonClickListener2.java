/*
 * Toggles a recommended channel's subscription when its add button is tapped. It reads the Channel
 * and its origin string from the button's tags, which ExploreFragment.showRecChannels sets.
 * Subscribing dispatches a BookChannelResponse and unsubscribing dispatches a
 * CategoryUnsubscribeTask. Both report to the fragment's recDataCallback, which updates the
 * session data when the request succeeds.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import com.wellatro.nanshen.R;

class BookButtonClickListener2 implements View.OnClickListener {
	final ExploreFragment fragment;

	BookButtonClickListener2(final ExploreFragment exploreFragment) {
		this.fragment = exploreFragment;
	}

	public void onClick(View theView) {
		Channel ch = (Channel) theView.getTag();
		ImageButton checkBtn = (ImageButton) theView;
		// The flag and icon change before any request returns, so the button reflects the tap at
		// once whatever the outcome.
		ch.selected = !ch.selected;
		String origin = (String) theView.getTag(R.id.book);
		if (ch.selected) {
			checkBtn.setImageResource(R.drawable.search_added_icon);
			BookChannelResponse api = new BookChannelResponse(fragment.recDataCallback);
			api.setChannelIds(new String[] { ch.channelId }, "explore");
			api.dispatch();
			// The array always has five slots; slots past the group's channel count stay null, so
			// a group of three channels leaves entries 3 and 4 null.
			String[] topChannelIds = new String[5];
			if (origin.equals("rec")) {
				ChannelGroup grp = (ChannelGroup) fragment.recData.recommendChannels.get(fragment.recPageIndex);
				if (grp != null && grp.channels != null) {
					for (int x = 0; x < grp.channels.size() && x < 5; x++) {
						topChannelIds[x] = ((Channel) grp.channels.get(x)).channelId;
					}
				}
			}
			ActionReporter.logCreateChannel(fragment.getActivity(), ch.channelId, ch.channelName, null, "rightSideBarRec", topChannelIds);
		} else {
			checkBtn.setImageResource(R.drawable.search_add_icon);
			// Unsubscribing uses the id of the user's own channel, found by name, not the tapped
			// channel's id. If no subscribed channel has that name, nothing is sent or logged.
			Channel existing = SessionManager.getInstance().getCurrentUserData().findByName(ch.channelName);
			if (existing != null) {
				CategoryUnsubscribeTask unsubTask = new CategoryUnsubscribeTask(fragment.recDataCallback);
				unsubTask.setChannelId(existing.channelId);
				unsubTask.dispatch();
				ActionReporter.logDeleteChannel(fragment.getActivity(), existing.channelId);
			}
		}
	}
}
