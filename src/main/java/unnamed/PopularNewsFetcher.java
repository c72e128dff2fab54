/*
 * Pages the popular news channel and caches the list in SessionManager's bestNewsList through
 * PopularNewsCallback. Without a supplied list it uses the in-memory copy, or a NewsListLoadTask
 * when that copy is empty. When the POPULAR_NEWS flag is set, a cached or supplied list also
 * triggers a cache-first refresh.
 */
package unnamed;

import java.util.LinkedList;

public class PopularNewsFetcher extends NewsFetcher{
	static final String TAG3 = PopularNewsFetcher.class.getSimpleName();
	
	private ChannelDataCallback listener4 = new PopularNewsCallback(this);
	
	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		ChannelNewsRequest request = new ChannelNewsRequest(callback);
		request.setListener(listener4);
		request.loadBestNews(start, start + count, true, true, cacheFirst);
		request.dispatch();
		Logger.debug(TAG3,"**Fetch popular news api called");
	}
	
	@Override
	protected void handleResponse(Task2 request) {
		super.handleResponse(request);
		Logger.debug(TAG3,"***Fetch popular news list completed.");
	}
	
	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		newsList = list;
		if (newsList == null) {
			loadFromCache();
		} else {
			endPos = newsList.size();
			if (CacheStateStore.getFlag(FeatureKey.POPULAR_NEWS, false)) {
				// Refreshes the first 50 items through fetchNews, so start and the paging flags
				// are reset.
				fetchNews(0, 50, true);
			}
		}
		
	}
	
	@Override
	public void saveToCache() {
		SessionManager.getInstance().bestNewsList = newsList;
		SessionManager.getInstance().saveBestNewsList();
	}
	
	public void loadFromCache() {
		newsList = SessionManager.getInstance().bestNewsList;
		if (newsList == null || newsList.size() < 1) {
			new NewsListLoadTask(this).execute();
		} else {
			if (listener != null) {
				listener.onFetchCompleted(0, true, -1);
				 Logger.error(TAG3,"fetch complete called.");
			}
			if (CacheStateStore.getFlag(FeatureKey.POPULAR_NEWS, false)) {
				Logger.info(TAG3, "** auto update popular news triggered");
				// Goes straight to fetchPage, so start, pageSize and fetching are left as they
				// are.
				fetchPage(0, defaultPageSize, true);
			}
		}
	}
	
}
