/*
 * Maps a source type code to a NewsFetcher, reading constructor arguments from the Bundle. Types
 * 0, 3 and 7 return null when args is null, and type 5 and any unlisted code also return null, so
 * callers must handle a null result.
 */
package unnamed;

import android.os.Bundle;

public class NewsFetcherFactory {

	public static NewsFetcher create(int sourceType, Bundle args) {
		NewsFetcher fetcher = null;
		if (sourceType == 1) {
			fetcher = new PopularNewsFetcher();
		} else if (sourceType == 0) {
			if (args != null) {
				String chid = args.getString("channelid");
				fetcher = new ChannelContentLoader(chid);
			}
		} else if (sourceType == 8) {
			fetcher = new NewsListFetcher();
		}else if (sourceType == 9) {
			// This branch reads args without a null check, so type 9 needs a non-null bundle; a
			// missing category_id selects NewsFeedChannel.
			String categoryId = args.getString("category_id");
			
			if(categoryId==null){
				fetcher = new NewsFeedChannel();
			}else{
				fetcher = new CategoryNewsFetcher(categoryId);
			}
			
		}else if (sourceType == 3) {
			
			if (args != null) {
				String keywords = args.getString("keywords");
				String wordId = args.getString("wordId");
				String keywordtype = args.getString("keywordtype");
				String doc_channelid = args.getString("doc_channelid");
				String doc_docid = args.getString("doc_docid");
				fetcher = new KeywordNewsFetcher(doc_channelid,wordId,keywords,keywordtype,doc_docid);
			}
		}else if (sourceType == 7) {
			
			if (args != null) {
				String keywords = args.getString("sourcename");
				
				fetcher = new ChannelNewsFeed(keywords);
			}
		}else if (sourceType == 5) {
			// no fetcher for this source type
		}else if (sourceType == 6) {
			fetcher = new EmptyNewsChannel();
		}else if (sourceType == 4) {
			fetcher = new HotNewsFetcher();
		}
		return fetcher;
	}
}
