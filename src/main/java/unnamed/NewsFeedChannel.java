/*
 * Feed of the user's saved news that reads pages from the local recommend table first and falls
 * back to the network. fetchNextPage and reload start a NewsPageFetchTask, which fills newsList
 * from the database and calls fetchNews when nothing is cached. The network reply arrives in
 * handleResponse, which stores it in the database and merges it into newsList. fetching2 marks a
 * running database load, and that task clears it.
 */
package unnamed;

import java.util.LinkedList;

public class NewsFeedChannel
        extends NewsFetcher {
    boolean fetching2 = false;

    @Override
    protected void fetchPage(int start, int count, boolean isUserSpecify) {
        FavoriteListRequest request = new FavoriteListRequest(this.callback);
        String docId = null;
        // The first page has no cursor; later pages pass the last loaded docId so the server
        // continues after it. The count argument is unused, so every request asks for the default
        // page size.
        if ((start != 0) && (this.newsList != null) && (this.newsList.size() > 0)) {
            docId = ((NewsItem) this.newsList.getLast()).docId;
        }
        request.setRequestParams(docId, NewsFetcher.defaultPageSize, "news", isUserSpecify);
        request.dispatch();
    }

    @Override
    protected void handleResponse(Task2 task) {
        FavoriteListRequest request = (FavoriteListRequest) task;
        boolean ok = false;
        if (request.getResponse().getCode() == 0) {
            LinkedList favoriteList = request.getFavorites();
            ok = true;
            if (this.newsList == null) {
                this.newsList = new LinkedList();
            }
            if (favoriteList != null) {
                // A first-page reply replaces both the in-memory list and the stored recommend
                // docs before the new items are saved.
                if (this.start == 0) {
                    if (this.newsList != null) {
                        this.newsList.clear();
                    }
                    NewsDatabase.clearRecommendDocs();
                }
                NewsDatabase.saveRecommendDocs(favoriteList);
                int originCount = this.newsList.size();
                for (Object favNews : favoriteList) {
                    boolean foundCached = false;
                    // Only items present before this batch are compared, so an item that is
                    // already loaded is skipped; a reply that repeats the last docId adds nothing
                    // for it.
                    for (int i = 0; i < originCount; i++) {
                        if (((NewsItem) this.newsList.get(i)).docId.equals(((NewsItem) favNews).docId)) {
                            foundCached = true;
                            break;
                        }
                    }
                    if (!foundCached) {
                        this.newsList.add((NewsItem) favNews);
                    }
                }
                this.endPos = this.newsList.size();
            }
            if ((favoriteList == null) || (favoriteList.size() < 1)) {
                this.noMoreRecords = true;
            }
        }
        if (this.listener != null) {
            // The listener is told even on failure, with ok false when the reply code is not 0.
            this.listener.onFetchCompleted(this.start, ok, -1);
        }
    }

    @Override
    public void setListenerAndList(FetchListener fetchListener, LinkedList list) {
        this.listener = fetchListener;
        this.newsList = list;

        if ((this.newsList == null) || (this.newsList.size() < 1)) {
            reload();
        }
    }

    @Override
    public boolean fetchNextPage() {
        // Refuses when the end was reached, a network fetch is running, or a database load is
        // running.
        if ((this.noMoreRecords) || (this.fetching) || (this.fetching2)) {

            return false;
        }
        if (this.newsList != null) {
            this.endPos = this.newsList.size();
        } else {
            this.endPos = 0;
        }
        Logger.debug(TAG, "fetch next page news list called");
        this.fetching2 = true;
        new NewsPageFetchTask(this).execute(new Integer[]{Integer.valueOf(this.endPos), Integer.valueOf(defaultPageSize)});
        return true;
    }

    public void reload() {
        new NewsPageFetchTask(this).execute(new Integer[]{Integer.valueOf(0), Integer.valueOf(defaultPageSize)});
    }

    public void removeHiddenItems() {
        boolean deleted = false;
        if (this.newsList != null) {
            int i = 0;
            while (i < this.newsList.size()) {
                NewsItem news = (NewsItem) this.newsList.get(i);
                // Items no longer marked favorite are removed in place; i advances only when
                // nothing was removed, so the item that shifted into slot i is checked too.
                if (!news.isFavorite) {
                    this.newsList.remove(i);
                    deleted = true;
                    continue;
                }
                i++;
            }
        }
        if (deleted) {
            FavoriteCategoryAPI.clearCategories();
        }
    }
}
