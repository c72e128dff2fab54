/*
 * Posted after a refresh request: it ends the list's pull-to-refresh state and broadcasts loading
 * false, the counterpart of NewsRefreshListener's loading-true broadcast.
 */
package unnamed;

import android.content.Intent;

class RefreshCompleteRunnable implements Runnable {
	
	final NewsRefreshListener refreshListener;
	
	RefreshCompleteRunnable(NewsRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void run() {
		refreshListener.listView.onRefreshComplete();
		Intent intent2 = new Intent(
				"com.wellatro.nanshen.newslist_loading");
		intent2.putExtra("loading", false);
		refreshListener.listView.getContext().sendBroadcast(intent2);
	}
}
