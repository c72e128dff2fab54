/*
 * Loads the popular news list off the main thread from the session cache, reloading it from
 * storage when it is empty. Back on the main thread it then either requests page 0 from the
 * network or notifies the listener.
 */
package unnamed;

import android.os.AsyncTask;

class NewsListLoadTask
        extends AsyncTask<Void, Integer, Void> {
    final PopularNewsFetcher channel;

    NewsListLoadTask(PopularNewsFetcher fetcher) {
        this.channel = fetcher;
    }

    protected Void loadNewsList(Void... params) {
        this.channel.newsList = SessionManager.getInstance().bestNewsList;
        if ((this.channel.newsList == null) || (this.channel.newsList.size() < 1)) {
            SessionManager.getInstance().loadBestNewsList();
            this.channel.newsList = SessionManager.getInstance().bestNewsList;
        }
        return null;
    }

    protected void onLoadComplete(Void result) {
        if ((this.channel.newsList == null) || (this.channel.newsList.size() < 1)) {
            this.channel.fetchPage(0, this.channel.pageSize, true);
            return;
        }
        this.channel.notifyListener();
        // When the POPULAR_NEWS flag is set, cached news that was just shown is still refreshed
        // from the network right away.
        if (CacheStateStore.getFlag(FeatureKey.POPULAR_NEWS, false)) {
            Logger.warn(PopularNewsFetcher.TAG3, "** auto update popular news triggered");
            this.channel.fetchPage(0, NewsFetcher.defaultPageSize, true);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadNewsList(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadComplete(result);
    }
}
