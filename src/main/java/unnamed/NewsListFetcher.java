/*
 * Pages a favorites list. Pages are read from NewsDatabase through NewsPageTask first, and the
 * server is asked only when the database has nothing at that offset. Server pages are written back
 * to the database, and a first-page reply replaces both the stored and the in-memory list, so
 * later local reads find them.
 */
package unnamed;

import java.util.LinkedList;

public class NewsListFetcher extends NewsFetcher {
	boolean fetchingNext = false;

	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		FavoriteListAPI request = new FavoriteListAPI(callback);
		request.requestFavorites(start, start + count, "news", cacheFirst);
		request.dispatch();
	}

	@Override
	protected void handleResponse(Task2 request) {
		FavoriteListAPI api = (FavoriteListAPI) request;
		int status = api.getResponse().getCode();
		if (status == 0) {
			LinkedList list = api.getFavorites();
			if (newsList == null) {
				newsList = new LinkedList();
			}
			if (list != null) {
				if (start == 0) {
					if (newsList != null) {
						newsList.clear();
					}
					NewsDatabase.clearFavoriteDocs();
				}

				NewsDatabase.saveFavoriteDocs(list);
				newsList.addAll(list);
				endPos = newsList.size();
			}
			if (list == null || list.size() < 1) {
				noMoreRecords = true;
			}
		} else {
			// error happened.
		}
		// Notifies on every reply, including a non-zero status code, which leaves the list
		// unchanged.
		notifyListener();
	}

	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		newsList = list;
		if (newsList == null || newsList.size() < 1) {
			fetchFirstPage();
		}
	}

	@Override
	public boolean fetchNextPage() {
		// fetchingNext covers the database read, which fetching does not; NewsPageTask clears it.
		if (!noMoreRecords && !fetching && !fetchingNext) {
			if (newsList != null) {
				endPos = newsList.size();
			} else {
				endPos = 0;
			}
			Logger.debug(TAG, "fetch next page news list called");
			fetchingNext = true;
			new NewsPageTask(this).execute(endPos,
					NewsFetcher.defaultPageSize);
			return true;
		}
		return false;
	}

	public void fetchFirstPage() {
		new NewsPageTask(this).execute(0,
				NewsFetcher.defaultPageSize);
	}
}
