/*
 * Receives completion of requests built with a fetcher's callback, and stamps lastFetchTime first.
 * ContentAPI results go to applyDetailUpdates. Any other task clears the fetching flag; on status
 * code 0 it goes to handleResponse, otherwise the listener gets a failure carrying the
 * communication-error string.
 */
package unnamed;

import com.wellatro.nanshen.R;

import java.util.Date;

class FetchCallback implements RequestCallback {

	FetchCallback(NewsFetcher fetcher) {
		this.owner = fetcher;
	}

	@Override
    public void onStart(Task2 task) {

	}

	@Override
	public void onResult(Task2 task) {
		Date date = new Date();
		owner.lastFetchTime = date.getTime();
		if(task instanceof ContentAPI){
			owner.applyDetailUpdates((ContentAPI)task);
		}else{
			ResultInfo info = task.getStatus();
			int type = info.getCode();
			// Cleared before the branch so that a failed list fetch also lets fetchNews run again.
			owner.fetching = false;
			if (type == 0) {
				Logger.debug(NewsFetcher.TAG, "fetch news list success.");
				owner.handleResponse(task);
			} else {
				Logger.debug(NewsFetcher.TAG, "fetch news list failed.");
				if (owner.listener != null) {
					Logger.debug(NewsFetcher.TAG, "onFetchCompleted called for failed case");
					owner.listener.onFetchCompleted(owner.start, false, R.string.communication_error);
				}
			}
		}
		
	}

	@Override
	public void onCancel() {
		if (owner.listener != null) {
			owner.listener.onFetchCompleted(owner.start, false, -1);
		}
		
	}

	final NewsFetcher owner;
}
