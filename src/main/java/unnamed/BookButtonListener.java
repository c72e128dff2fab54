/*
 * Click handler that toggles the search activity's current channel between booked and unbooked,
 * and does nothing when no channel is current.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

/**
 * 按钮点击事件
 *
 */
public class BookButtonListener implements android.view.View.OnClickListener {
	final SearchChannelActivity activity;
	
	public BookButtonListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (SearchChannelActivity.getCurrentChannel(activity) != null) {
			// The booked state is read once before acting, so one click either unbooks or books,
			// never both.
			if (SearchChannelActivity.isCurrentBooked(activity)) {
				SearchChannelActivity.unbookChannel(activity, SearchChannelActivity.getCurrentChannel(activity));
			} else {
				SearchChannelActivity.bookChannel(activity, SearchChannelActivity.getCurrentChannel(activity));
			}
		}
	}
}
