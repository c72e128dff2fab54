/*
 * Tracks a news list's scroll position and state. From these it reports ad exposures when
 * scrolling settles, fetches the next page as the end draws near, and shows a loading or finished
 * footer at the bottom. Starting a drag closes the feedback panel and popup, and every state
 * change closes any hint popup.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListScrollListener implements AbsListView.OnScrollListener {
	/**
	 * The last state seen by onScrollStateChanged; it starts idle.
	 */
	int scrollState;
	int firstVisibleItem;
	int visibleItemCount;
	/**
	 * Time of the last idle report, used to throttle exposure reporting.
	 */
	long lastExposureTime;
	
	final NewsListView listView;
	
	public NewsListScrollListener (NewsListView listView) {
		this.listView = listView;
		scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	private void reportExposure(int scrollState) {
		if (visibleItemCount > 0
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			long now = System.currentTimeMillis();
			// Exposures are reported at most once per second; the timestamp updates even when the
			// report is skipped, so rapid idle events keep pushing the window forward.
			if (now - lastExposureTime > 1000) {
				int end = firstVisibleItem + visibleItemCount;
				for (int i = firstVisibleItem; i < end; ++i) {
					// Stops at the end of the display list when the visible range runs past it.
					if (i >= NewsListView.getDisplayItems(listView).size()) break;
					Task t = (Task) NewsListView.getDisplayItems(listView).get(i);
					// Only ad rows (types 7 and 8) with AdRecord data count as viewed.
					if (t.type == 7 || t.type == 8) {
						if (t.data instanceof AdRecord) {
							AdDownloadTracker.trackEvent(
									(AdRecord) t.data, "view");
						}
					}
				}
			}
			lastExposureTime = now;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		if (NewsListView.getNewsFetcher(listView) != null) {
			LinkedList<Task> newsList = NewsListView.getNewsFetcher(listView).getNewsList();
			// Paging and footer updates are skipped while the finger is dragging.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && newsList != null) {
				// Prefetches when the visible end is within 20 items of the list's end, more
				// remains, and the top row is past index 2. With 100 items, showing rows 75 to 84
				// gives 85 > 80 and triggers it.
				if (firstVisibleItem + visibleItemCount > newsList.size()
						- 20
						&& NewsListView.getNewsFetcher(listView).hasNoMore()==false
						&& firstVisibleItem > 2) {
					NewsListView.getNewsFetcher(listView).fetchNextPage();
				}
				
				if( firstVisibleItem + visibleItemCount >= newsList.size() && newsList.size()>0){// 已经拉到最后的时候
					// Once shown, the footer stays visible; NewsRefreshListener hides it on
					// refresh.
					listView.footerView.setVisibility(View.VISIBLE);
					if (!(NewsListView.getNewsFetcher(listView).hasNoMore())) {
						listView.footerView.setText(R.string.list_loading);
					} else {
						listView.footerView.setText(R.string.list_load_finished);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int sstate) {
		scrollState = sstate;
		if (sstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& listView.feedbackPanel != null) {
			NewsListView.hideFeedbackPanel(listView);
		}

		if (sstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& listView.feedbackPopup != null) {
			listView.feedbackPopup.dismiss();
			listView.feedbackPopup = null;
		}

		if (listView.hintPopup != null) {
			listView.hintPopup.dismiss();
			listView.hintPopup = null;
		}

		// Uses the new state, so exposures are reported only when scrolling has become idle.
		reportExposure(sstate);
	}
}
