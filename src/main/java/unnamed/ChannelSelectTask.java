/*
 * Clears cached articles of one channel on a background thread. The channel id is the first
 * argument. Nothing happens when user data, the channel or its article list is missing.
 */
package unnamed;

import android.os.AsyncTask;

class ChannelSelectTask extends AsyncTask<String, Void, Void> {
	final NewsListFragment fragment;

	ChannelSelectTask(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... params) {
		String channelId = params[0];
		ChannelManager channelManager = SessionManager.getInstance()
				.getCurrentUserData();
		if (channelManager != null) {
			Channel current = channelManager.findById(channelId);
			if (current != null && current.articles != null) {
				channelManager.clearArticles(current);
			}

		}
		return null;
	}

}
