/*
 * Reads one page of recommend docs from the database in the background and merges it into the
 * owning NewsFeedChannel on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class NewsPageFetchTask
        extends AsyncTask<Integer, Integer, Void> {
    final NewsFeedChannel owner;
    LinkedList results = null;
    int offset = 0;
    int pageSize = NewsFetcher.defaultPageSize;

    NewsPageFetchTask(NewsFeedChannel channel) {
        this.owner = channel;
    }

    protected Void fetchPage(Integer... params) {
        this.offset = params[0];
        this.pageSize = params[1];
        this.results = NewsDatabase.getRecommendDocs(this.offset, this.pageSize);

        return null;
    }

    protected void onPageLoaded(Void result) {
        this.owner.fetching2 = false;
        if ((this.results == null) || (this.results.size() < 1)) {
            // When nothing is cached, the page is requested from the network at the current end
            // position instead.
            this.owner.fetchNews(this.owner.endPos, NewsFetcher.defaultPageSize, true);
        } else {
            if (this.owner.newsList == null) {
                this.owner.newsList = new LinkedList();
            }
            if (this.offset == 0) {
                this.owner.newsList.clear();
            }
            this.owner.newsList.addAll(this.results);
            this.owner.endPos = this.owner.newsList.size();
        }
        if ((this.results != null) && (this.results.size() > 0)) {
            int futureTotal = SessionManager.getInstance().recommendTotal;
            // Also refreshes page 0 from the network when fewer docs are cached than the session's
            // recommend total and that total is below one page; 3 cached docs out of a total of 5
            // trigger it.
            if ((this.results.size() < futureTotal) && (futureTotal < NewsFetcher.defaultPageSize)) {
                this.owner.fetchPage(0, NewsFetcher.defaultPageSize, false);
            }
            this.owner.notifyListener();
            this.results = null;
        }
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return fetchPage(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onPageLoaded(result);
    }
}
