/*
 * Prefetches article details in the background for items after a given docId. It finds the
 * starting index, then passes every uncached normal item (type2 0) after it to
 * NewsDatabase.markCachedDocs in batches of 20. It then requests contents and offline download for
 * the first 20 such ids, through a ContentAPI that reports to the owner's callback. loadingDetails
 * on the owner records whether that request is out.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;

class DetailPrefetchTask extends AsyncTask<String, Void, Integer> {

	DetailPrefetchTask(NewsFetcher newsfetcher) {
		this.owner = newsfetcher;
	}

	@Override
	protected Integer doInBackground(String... args) {
		return prefetchInBackground(args);
	}

	protected Integer prefetchInBackground(String args[]) {
		String lastId = args[0];
        if(owner.newsList==null || owner.newsList.size()<1){
        	return -1;
        }
        
        int start=0;
        // With a null id, or an id not in the list, start stays 0; both scans begin at start + 1,
        // so the first item is not included. Example: lastId at index 10 of 50 items makes both
        // scans begin at index 11.
        if(lastId!=null){
	        int i=0;
	        try{
	        // The main thread can change the list while this runs; a
	        // ConcurrentModificationException ends the search and leaves start at 0.
	        for(NewsItem item: (LinkedList<NewsItem>) owner.newsList){
	        	if(item.docId==null){
	        		i++;
	        		continue;
	        	}
	        	
	        	if(item.docId.equals(lastId)){
	        		start=i;
	        		break;
	        	}
	        	i++;
	        }
	        }catch(ConcurrentModificationException e){
	        }
        }
        int capacity=20;
        // batches are always handed over as full-size arrays, padded with nulls
        ArrayList<NewsItem> docs = new ArrayList(capacity);
        try{
	        for(int i=start+1;i<owner.newsList.size();i++){
	        	NewsItem item = (NewsItem) owner.newsList.get(i);
	        	if(item==null)continue;
	        	if(item.type2!=0){
	        		continue;
	        	}
	        	if(!item.cached){
	        		docs.add(item);
	        		if(docs.size()==capacity){
	        			
	        			NewsDatabase.markCachedDocs(docs.toArray(new NewsItem[capacity]));
	        			docs.clear();
	        		}
	        	}
	        }
        }catch(IndexOutOfBoundsException e){
        }
        if(docs.size()!=0)
    		NewsDatabase.markCachedDocs(docs.toArray(new NewsItem[capacity]));
		// now load the info to be prefetched.

		ArrayList<String> infoIds = new ArrayList<String>(capacity);
		try {
			// The first loop does not change item.cached, so this scan picks the same uncached
			// items, stopping once 20 ids are collected.
			for (int i = start + 1; i < owner.newsList.size() && infoIds.size() < capacity; i++) {
				NewsItem item = (NewsItem) owner.newsList.get(i);
				if (item == null)
					continue;
				if (item.type2 != 0) {
					continue;
				}
				if (!item.cached) {
					infoIds.add(item.docId);
				}
			}

		} catch (IndexOutOfBoundsException e) {
			
		}
		if(infoIds.size()>0){
			ContentAPI api = new ContentAPI(owner.callback);
			api.requestContents(infoIds.toArray(new String[capacity]), true, true);
			api.requestOfflineDownload();
			api.dispatch();
			owner.loadingDetails = true;
		}else{
			owner.loadingDetails = false;
		}
		return null;
	
	}

	final NewsFetcher owner;
}
