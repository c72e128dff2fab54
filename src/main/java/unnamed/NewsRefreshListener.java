/*
 * Handles pull-to-refresh on a news list. It stamps the refresh header with the current date and
 * time, hides the footer and logs the event. It then broadcasts that loading started and asks the
 * list's fetcher to reload a default-size page.
 */
package unnamed;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.nanshen.ui.widgets.NewsListView;

public class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final NewsListView listView;
	
	public NewsRefreshListener (NewsListView listView) {
		this.listView = listView;
	}

	public void onRefresh(PullToRefreshBase refreshView) {
		String label = "上次推荐时间 "
				+ (DateUtils.formatDateTime(listView.getContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL));
		// List type 9 uses its own label prefix.
		if (NewsListView.getListType(listView) == 9) {
			label = "上次刷新时间" + (DateUtils.formatDateTime(listView.getContext(),
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL));
		}

		if (listView.footerView != null) {
			listView.footerView.setVisibility(View.GONE);
		}

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		ActionReporter.logSimpleEvent(listView.getContext(),
				"refreshNewsList");

		// Receivers of this action get loading true here and loading false from
		// RefreshCompleteRunnable.
		Intent intent1 = new Intent(
				"com.wellatro.nanshen.newslist_loading");
		intent1.putExtra("loading", true);
		listView.getContext().sendBroadcast(intent1);

		// When refresh returns false, RefreshCompleteRunnable closes the pull indicator after 600
		// ms and broadcasts loading false; when it returns true, only the list's refresh state is
		// set to false here.
		if (!NewsListView.getNewsFetcher(listView).refresh(NewsFetcher.defaultPageSize)) {
			listView.postDelayed(new RefreshCompleteRunnable(this), 600);
		} else {
			NewsListView.setRefreshState(listView, false);
		}
	}
}
