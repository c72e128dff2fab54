/*
 * Handles results for the sidebar menu. A finished channel fetch replaces the user's stored
 * channels, saves them in the background and redraws the menu list. A finished image load
 * refreshes the profile.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.util.LinkedList;

class ChannelEventListener implements RequestCallback {
	final SidebarLeftMenuFragment menu;

	ChannelEventListener(SidebarLeftMenuFragment menu) {

		this.menu = menu;
	}

	@Override
	public void onStart(Task2 event) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(Task2 event) {
		if (event instanceof NewsListEvent) {
			// Fetch state is cleared before the success check, so a failed fetch also lets a new
			// one start.
			menu.fetchRunning = false;
			menu.fetchTask = null;
			NewsListEvent listEvent = (NewsListEvent) event;
			if (listEvent.getStatus().isSuccess() && listEvent.getResponse().isSuccess()) {
				SessionManager.getInstance().isLoaded = false;
				LinkedList<Channel> channels = listEvent.getChannels();
				// A non-empty list sets retryCount to 4 and clears loadingFlag, and an empty one
				// sets loadingFlag; a null list leaves both flags as they were.
				if (channels != null) {

					if (channels.size() > 0) {
						menu.retryCount = 4;
						menu.loadingFlag = false;
					} else {
						menu.loadingFlag = true;
					}
				}
				// The stored list is cleared first, so the merge leaves exactly the fetched
				// channels rather than a union with old ones.
				SessionManager.getInstance().getCurrentUserData().getChannels().clear();
				SessionManager.getInstance().getCurrentUserData().merge(channels);
				HipuApplication.getInstance().needsRefresh = true;
				new ClearFlagTask(this).execute();
				menu.channelList = channels;
				menu.adapter.notifyDataSetChanged();
			}

		} else if (event instanceof ImageLoadTask) {
			if (event.getStatus().isSuccess()) {
				SidebarLeftMenuFragment.refreshProfile(menu, SessionManager.getInstance().getAccount());
			}
		}
	}
}
