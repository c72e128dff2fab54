/*
 * Reads one page of favorites from NewsDatabase off the main thread for a NewsListFetcher. On the
 * main thread it appends the page and notifies the listener. If the page is empty, it falls back
 * to a cache-first server fetch at the owner's endPos. Example: endPos 30 with 10 stored items
 * gives endPos 40.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class NewsPageTask extends AsyncTask<Integer, Void, Void> {
	final NewsListFetcher owner;
	LinkedList result;
	int start;
	int count;

	NewsPageTask(NewsListFetcher fetcher) {
		this.result = null;
		this.start = 0;
		this.count = NewsFetcher.defaultPageSize;
		this.owner = fetcher;
	}

	@Override
	protected Void doInBackground(Integer... args) {
		return loadPageInBackground(args);
	}

	@Override
	protected void onPostExecute(Void void1) {
		applyPage(void1);
	}

	protected Void loadPageInBackground(Integer args[]) {
		start = args[0].intValue();
		count = args[1].intValue();
		result = NewsDatabase.getFavoriteDocs(start, count);
		return null;
	}

	protected void applyPage(Void void1) {
		owner.fetchingNext = false;
		if (result == null || result.size() < 1) {
			owner.fetchNews(owner.endPos, NewsFetcher.defaultPageSize, true);
		} else {
			if (owner.newsList == null) {
				owner.newsList = new LinkedList();
			}
			owner.newsList.addAll(result);
			owner.endPos = owner.newsList.size();
		}
		// Only the local path notifies here; the server fallback notifies through handleResponse.
		if (result != null && result.size() > 0) {
			owner.notifyListener();
			result = null;
		}
	}
}
