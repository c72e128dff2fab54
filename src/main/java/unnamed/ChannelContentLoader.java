/*
 * Feeds a NewsFetcher from one channel. setListenerAndList prefers the caller's list, then the
 * channel's restored articles, and fetches the first page only when both are empty. fetchPage
 * builds a new ChannelNewsRequest for each page, and saveToCache hands the list back to the
 * channel.
 */
package unnamed;

import java.util.LinkedList;

/** The news of one of the user's channels; the fetched articles stay with the channel, or come from its cache file. */
public class ChannelContentLoader extends NewsFetcher {
	private final String channelId;

	public ChannelContentLoader(String channelId) {
		this.channelId = channelId;
	}

	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		ChannelNewsRequest request = new ChannelNewsRequest(callback);
		request.setListener(responseListener);
		// the request takes an end position, not a count
		request.loadChannelNews(channelId, start, start + count, true, true, cacheFirst);
		request.dispatch();
	}

	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		Channel channel = SessionManager.getInstance().findAnyEntry(channelId);
		if (channel != null) {
			// a downloaded channel's news are in its cache file
			SessionManager.getInstance().getCurrentUserData().restoreChannelData(channel);
		}
		newsList = list != null ? list : channel != null ? channel.articles : null;
		if (newsList == null || newsList.size() < 1) {
			fetchNews(0, defaultPageSize, true);
		} else {
			// Setting endPos to the size of the held list makes the next page start after the
			// items already shown.
			endPos = newsList.size();
			listener.onFetchCompleted(0, true, -1);
		}
	}

	@Override
	public void saveToCache() {
		// The channel is looked up again, so if it no longer exists nothing is stored.
		Channel channel = SessionManager.getInstance().findAnyEntry(channelId);
		if (channel != null && newsList != null) {
			channel.articles = newsList;
		}
	}
}
