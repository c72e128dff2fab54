/*
 * Loads all liked items of one category as a single list, with no paging. fetchPage ignores its
 * offset and size, and handleResponse replaces the whole list and marks it complete. fetchNextPage
 * and refresh always refuse. pruneDeleted drops unliked items and clears both caches.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class CategoryNewsFetcher extends NewsFetcher{
	
	private String categoryId;
	
	public CategoryNewsFetcher(String categoryId) {
		super();
		this.categoryId = categoryId;
	}

	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		LikeByCategoryAPI request = new LikeByCategoryAPI(callback);
		request.setCategoryId(categoryId);
		request.dispatch();
	}
	
	@Override
	protected void handleResponse(Task2 request) {
		
		
		LikeByCategoryAPI api = (LikeByCategoryAPI) request;
		int status = api.getResponse().getCode();
		boolean result = true;
		
		if (status == 0) {
			// A successful reply holds the full set, so paging is closed and the old contents are
			// discarded before the likes are added.
			noMoreRecords = true;
			newsList.clear();
			List list = api.getLikes();
			if (list != null) {
				newsList.addAll(list);
				endPos = newsList.size();
			}
			
			
		} else {
			result = false;
		}
		
		if (listener != null) {
			// Always reports offset 0 because the list is replaced whole; a failure only sets
			// result to false and passes no message resource.
			listener.onFetchCompleted(0, result, -1);
		}
		
	}
	
	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		newsList = list;
		if (newsList == null) {
			loadFromCache();
			fetchPage(0, defaultPageSize, false);
		}
	}
	
	@Override
	public boolean fetchNextPage() {
		return false;
	}
	
	@Override
	public boolean refresh(int count) {
		return false;
	}
	
	public void loadFromCache() {
		if (newsList == null) {
			newsList = new LinkedList();
			LikeByCategoryAPI.loadCache(categoryId, newsList);
		}
	}
	
	public void pruneDeleted() {
		boolean modified = false;
		if (newsList != null) {
			// The index moves on only when nothing was removed, because a removal shifts the next
			// item into position i.
			for (int i = 0; i < newsList.size(); ) {
				NewsItem news = (NewsItem) newsList.get(i);
				if (!news.isLiked) {
					newsList.remove(i);
					modified = true;
				} else {
					i++;
				}
			}
		}
		if (modified) {
			LikeByCategoryAPI.clearCache(categoryId);
			FavoriteCategoryAPI.clearCategories();
		}
	}
	
}
