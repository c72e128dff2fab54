/*
 * Base of the news-list sources. fetchNews, fetchNextPage and refresh update the paging state and
 * call the subclass's fetchPage, whose request reports to FetchCallback; channel requests also
 * feed NewsResultCallback, which merges items into newsList. FetchCallback clears fetching and
 * calls handleResponse, which tells the FetchListener. A separate loop prefetches details:
 * DetailPrefetchTask sends a ContentAPI request, the reply lands in applyDetailUpdates, and each
 * reply starts the next batch unless paused or empty. The loadingDetails check keeps at most one
 * batch running.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.util.LinkedList;

public abstract class NewsFetcher {
    protected static final String TAG = NewsFetcher.class.getSimpleName();
	
	/**
	 * Public and not final; each fetcher copies it into pageSize when constructed, and later page
	 * requests read it directly.
	 */
	public static int defaultPageSize = 30;
	
	protected boolean noMoreRecords = false;
	protected int start = 0;
	protected int pageSize = defaultPageSize;
	protected int endPos = 0;
	protected int resultCount = 0;
	protected LinkedList newsList = null;
	protected boolean fetching = false;
	protected long lastFetchTime = 0;
	protected boolean hasResult = false;
	protected FetchListener listener = null;

	protected RequestCallback callback = new FetchCallback(this);

	private volatile boolean paused = false;
	volatile boolean loadingDetails = false;

	protected ChannelDataCallback responseListener = new NewsResultCallback(this);
	


	private void prefetchArticles(String detailId) {
		if (!loadingDetails) {
			// A null id (start of list) prefetches on any network; continuing from an id happens
			// only when getNetworkType() returns 1.
			if(detailId ==null || HipuApplication.getInstance().getNetworkType()==1){
				loadingDetails = true;
				new DetailPrefetchTask(this).execute(detailId);
			}
		}
	}

	void replaceNewsList(LinkedList<NewsItem> list){
		newsList.clear();
		newsList.addAll(list);
		endPos = newsList.size();
	}

	void applyDetailUpdates(ContentAPI request){
		loadingDetails = false;
    	ResultInfo info = request.getStatus();
        if(!info.isSuccess()){
        	// failed
        }else{
        	info = request.getResponse();
        	if(info.isSuccess()){
        		LinkedList<NewsItem> list = request.getDocuments();
        		// Matches each returned document to the list by docId and stops at the first
        		// match; returned items not in the list are ignored.
        		for(NewsItem item: list){
        			for(int i=0;i<newsList.size();i++){
        				NewsItem temp = (NewsItem) newsList.get(i);
        				if(item.docId.equals(temp.docId)){
        					temp.detailData = item.detailData;
        					temp.cached = true;
        					break;
        				}
        			}
        		}
        		
        		// Chaining from the last returned id makes the next DetailPrefetchTask resume just
        		// past this batch.
        		if(list!=null && list.size()>0 && !paused){
        			prefetchArticles(list.getLast().docId);
        		}
        	}
        }
	
	
	}
	
    



	protected abstract void fetchPage(int start, int count, boolean cacheFirst);

	protected void handleResponse(Task2 request) {
		ChannelNewsRequest api = (ChannelNewsRequest) request;
		ResultInfo info = api.getResponse();
		if (!info.isSuccess()) {
			Logger.debug(TAG, "api failed. mStart =" + start);
			if (listener != null) {
				listener.onFetchCompleted(start, false, -1);
			}
		} else {
			// resultCount is written by NewsResultCallback: the server's fresh count on a first
			// page, or the number of newly appended normal items on later pages.
			if (resultCount < 1) {
				if (start == 0) {
					noMoreRecords = false; // if first page is empty, not set to
					// has no more records
				} else {
					noMoreRecords = true;
				}
				Logger.debug(TAG, "empty result. mStart =" + start);
				if (listener != null) {
					listener.onFetchCompleted(start, true, -1);
				}
			} else {
				if (listener != null) {
					listener.onFetchCompleted(start, true, -1);
				} else {
					Logger.debug(TAG, "the fetch listener is null");
				}
			}
		}
	}

	public void setListener(FetchListener listener) {
		this.listener = listener;
	}

	public abstract void setListenerAndList(FetchListener listener, LinkedList list);

	/**
	 * Uses the current list size as the offset: with 45 items it calls fetchNews(45, 30, false),
	 * which asks for items 45 to 75.
	 */
	public boolean fetchNextPage() {
		if (!noMoreRecords && !fetching) {
			if (newsList != null) {
				endPos = newsList.size();
			} else {
				endPos = 0;
			}
			Logger.debug(TAG, "fetch next page news list called");
			return fetchNews(endPos, defaultPageSize, false);
		}
		return false;
	}

	/**
	 * Unlike fetchNews, it ignores noMoreRecords and always skips the cache; count also becomes
	 * pageSize.
	 */
	public boolean refresh(int count) {
		boolean result = false;
		Logger.debug(TAG, "manually refresh List called, count =" + count);
		if (!fetching) {
			resultCount = 0;
			noMoreRecords = false;
			start = 0;
			pageSize = count;

			Logger.debug(TAG,
					"manually refresh News List called, going to fetch from server.");
			hasResult = false;
			fetchPage(0, count, false);
			result = true;
			fetching = true;
		}
		return result;
	}

	/**
	 * Refused while another fetch is out, or when a later page is asked for after the end was
	 * reached. Otherwise start and pageSize are recorded for the response handlers, and fetching
	 * stays set until FetchCallback clears it.
	 */
	public boolean fetchNews(int start, int count, boolean cacheFirst) {
		boolean result = false;
		Logger.debug(TAG, "fetch News List called, start =" + start);
		if (!fetching) {
			if (start != 0 && noMoreRecords) {
				Logger.debug(TAG,
						"** start!=0 && mbNoMoreRecord = true, skip fetch News list");
			} else {
				if (start == 0) {
					// fetching from the first page resets the paging flags
					resultCount = 0;
					noMoreRecords = false;
				}

				this.start = start;
				pageSize = count;

				Logger.debug(TAG,
						"fetch News List called, going to fetch from server.");
				hasResult = false;
				fetchPage(start, count, cacheFirst);
				fetching = true;
				result = true;
			}
		}
		return result;
	}

	public int getResultCount() {
		return resultCount;
	}

	/**
	 * @return the news list, created empty if absent
	 */
	public LinkedList getNewsList() {
		if (newsList == null) {
			newsList = new LinkedList();
		}
		return newsList;
	}

	/**
	 * @return true if the list is missing or empty
	 */
	public boolean isEmpty() {
		return newsList == null || newsList.size() < 1;
	}

	/**
	 * @return whether there are no more records to fetch
	 */
	public boolean hasNoMore() {
		return noMoreRecords;
	}

	/**
	 * Hook for releasing resources.
	 */
	public void onRelease() {

	}

	public void saveToCache() {
		
	}

	/**
	 * The listener is checked here but read again when NotifyCompletedRunnable runs on the main
	 * thread, which always reports offset 0 and success.
	 */
	protected void notifyListener() {
		if (listener != null) {
			HipuApplication.getInstance().runOnMainThread(
					new NotifyCompletedRunnable(this));
		}
	}

	/**
	 * Only stops the chaining in applyDetailUpdates; a batch already requested still completes and
	 * is applied.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void prefetchFromStart() {
		if (!loadingDetails) {
			prefetchArticles(null);
		}
	}
	
	



}
