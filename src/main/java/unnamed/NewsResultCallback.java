/*
 * Merges a channel-news reply into the owner's list. It drops items without a docId, normal items
 * whose docId hash is in SessionManager's deleted set, and template-5 ads whose package is already
 * installed. A first page replaces the list and takes the server's fresh count as resultCount.
 * Later pages append items, skipping normal items already near the end of the list, and count what
 * was appended.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;

class NewsResultCallback implements ChannelDataCallback {

	NewsResultCallback(NewsFetcher newsfetcher) {
		this.owner = newsfetcher;
	}

	@Override
	public void onResponse(ChannelNewsRequest request) {
		ChannelNewsRequest api = request;

		ResultInfo info = api.getResponse();
		if (info.isSuccess()) {
			LinkedList<NewsItem> list = api.getNews();
			// An empty reply closes paging and returns before hasResult is set, so HotNewsCallback
			// and PopularNewsCallback do not save.
			if (list == null || list.size() < 1) {
				owner.noMoreRecords = true;
				Logger.debug(NewsFetcher.TAG,
						"empty result. mStart =" + owner.start);
				return;
			}

			if (owner.newsList == null) {
				owner.newsList = new LinkedList();
			}
			LinkedList<NewsItem> newsToAppend = new LinkedList();
			ArrayList<Integer> deletedDocIds = SessionManager.getInstance().deletedDocIds;
			Context appCtx = HipuApplication.getInstance().getApplicationContext();
			for (NewsItem news : list) {
				if (news == null || news.docId == null) {
					continue;
				}
				// Deleted ids are kept as docId hash codes, so matching is by hash.
				if(news.type2 == 0 && deletedDocIds.contains(news.docId.hashCode())){
					continue;
				}
				if(news.type2 == 7
						&& news.card instanceof AdRecord){
					AdRecord ad = (AdRecord)news.card;
					if(ad.template == 5
							&& !TextUtils.isEmpty(ad.pushName)){
						if(AdDownloadTracker.isPackageInstalled(ad.pushName, appCtx)){
							Logger.debug(NewsFetcher.TAG, "Skipped ad:" + ad.pushName);

							continue;
						}
					}
				}
				newsToAppend.add(news);
			}

			if(newsToAppend.size()<1){
				owner.noMoreRecords = true;
			}
			// Set even when every item was filtered out.
			owner.hasResult = true;
			if (owner.start == 0) {
				owner.resultCount = api.getFreshCount();
				this.owner.replaceNewsList(newsToAppend);

			} else {
				owner.resultCount = 0;
				
				for (NewsItem newsx : newsToAppend) {
					if (newsx.type2 == 0) {
						boolean docExists = false;
						// Only recent items are compared: with 100 items the loop checks indices
						// 99 down to 41, and never index 0.
						int currentCount = owner.newsList.size();
						// check the most recent items for duplicates
						for(int i=currentCount-1;i>0 && i>currentCount-60;i--){
							String id = ((NewsItem)owner.newsList.get(i)).docId;
							if(id!=null){
								if(newsx.docId.equals(id)){
									docExists= true;
									break;
								}
							}
							
						}
						if (docExists) {
							continue;
						}
					}
					owner.newsList.add(newsx);
					if (newsx.type2 == 0) {
						owner.resultCount++;
					}

				}
				if (owner.resultCount < 1) {
					// the result only has ads.
					owner.noMoreRecords = true;
				}
				owner.endPos = owner.newsList.size();
			}
			Logger.debug(NewsFetcher.TAG, "has result. mStart =" + owner.start
						+ " mEndPos = " + owner.endPos);
		} else {
			// fetch failed
		}
	}

	final NewsFetcher owner;
}
