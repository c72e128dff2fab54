/*
 * Fills a HotNewsFetcher's list off the main thread, from SessionManager's memory or, if that is
 * empty, from its stored copy. Back on the main thread, it fetches the first page cache-first if
 * the list is still empty. Otherwise it notifies the listener, and fetches again when the HOT_NEWS
 * flag set by HotNewsCallback is on.
 */
package unnamed;

import android.os.AsyncTask;

class HotNewsLoadTask extends AsyncTask<Void, Void, Void>{
	final HotNewsFetcher owner;

	HotNewsLoadTask(HotNewsFetcher fetcher) {
		this.owner = fetcher;
	}

	@Override
	protected Void doInBackground(Void... avoid) {
		return loadHotNewsInBackground(avoid);
	}

	@Override
	protected void onPostExecute(Void void1) {
		onHotNewsLoaded(void1);
	}

	protected Void loadHotNewsInBackground(Void avoid[]) {
		owner.newsList = SessionManager.getInstance().hotNewsList;
		if (owner.newsList == null || owner.newsList.size() < 1) {
            SessionManager.getInstance().loadHotNewsList();
            owner.newsList = SessionManager.getInstance().hotNewsList;
        }
        return null;
	}

	protected void onHotNewsLoaded(Void void1) {
		if(owner.newsList==null || owner.newsList.size()<1){
			// Calls fetchPage directly, so fetching, start and the paging flags are not reset.
			owner.fetchPage(0, owner.pageSize, true);
		}else{
			owner.notifyListener();
			if(CacheStateStore.getFlag(FeatureKey.HOT_NEWS, false)){
				Logger.info(HotNewsFetcher.TAG2, "** auto triggle fetch hot news list happened");
				owner.fetchPage(0, NewsFetcher.defaultPageSize, true);
			}
		}
	}
}
