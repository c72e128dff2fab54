/*
 * Pages news that matches a keyword. The channel, document, word id, keyword text and type are
 * fixed at construction and sent with every loadKeywordNews request. No cache is kept: a missing
 * or empty list starts a cache-first fetch of the first page through fetchNews, so the usual
 * fetching guard applies.
 */
package unnamed;

import java.util.LinkedList;

public class KeywordNewsFetcher extends NewsFetcher{
	
	private String channelId = null;
	private String keywords = null;
	private String wordId = null;
	private String keywordType = null;
	private String docId = null;
	
	private ChannelDataCallback listener3 = new KeywordNewsCallback(this);
	
	public KeywordNewsFetcher(String channelid, String wordid, String keywords,String keywordType,String docid) {
		channelId = channelid;
		this.keywords = keywords;
		wordId = wordid;
		this.keywordType = keywordType;
		docId = docid;
	}
	
	@Override
	protected void fetchPage(int start, int count, boolean cacheFirst) {
		ChannelNewsRequest request = new ChannelNewsRequest(callback);
		request.setListener(listener3);
		request.loadKeywordNews(channelId, docId, wordId, keywords,
				keywordType, start, start + count, true, true,
				cacheFirst);
		request.dispatch();
	}
	
	@Override
	public void setListenerAndList(FetchListener listener, LinkedList list) {
		this.listener = listener;
		
		this.newsList = list;
		
		if (newsList == null || newsList.size() < 1) {
			fetchNews(0, defaultPageSize, true);
		}
	}
	
}
