/*
 * Pages the hot channel through ChannelNewsRequest, with HotNewsCallback merging replies and
 * persisting the list through SessionManager. Without a supplied list it takes SessionManager's
 * in-memory copy, and falls back to HotNewsLoadTask when that copy is empty. A supplied list only
 * sets endPos for paging.
 */
package unnamed;

import java.util.LinkedList;

public class HotNewsFetcher extends NewsFetcher{
	static final String TAG2 = HotNewsFetcher.class.getSimpleName();
	
	private ChannelDataCallback listener2 = new HotNewsCallback(this);
	
	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		ChannelNewsRequest request = new ChannelNewsRequest(callback);
		request.setListener(listener2);
		// Asks for items start to start + count, for example 30 to 60 for the second default page.
		request.loadHotChannelNews(start, start + count, true, true, cacheFirst);
		request.dispatch();
		Logger.debug(TAG2,"**Fetch Hot news api called");
	}
	
	@Override
	protected void handleResponse(Task2 request) {
		super.handleResponse(request);
		Logger.debug(TAG2,"***Fetch hot news list completed.");
	}
	
	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		newsList = list;
		if (newsList == null) {
			loadFromCache();
		} else {
			endPos = newsList.size();
		}
	}
	
	@Override
	public void saveToCache() {
		SessionManager.getInstance().hotNewsList = newsList;
		SessionManager.getInstance().saveHotNewsList();
	}
	
	public void loadFromCache() {
		newsList = SessionManager.getInstance().hotNewsList;
		
		if (newsList == null || newsList.size() < 1) {
			new HotNewsLoadTask(this).execute();
		} else {
			// With a cached list the listener is told at once, synchronously, and no server fetch
			// is started here.
			if (listener != null) {
				listener.onFetchCompleted(0, true, -1);
				 Logger.error(TAG2,"fetch complete called.");
			}
		}
	}
	
	
}
