/*
 * Broadcast receiver bound to a content list screen. A true "loading" extra starts the screen's
 * loading display, while false or a missing extra ends it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.nanshen.ui.lists.ContentListActivity;

/**
 * Turns the list's loading broadcasts into the refresh button animation.
 */
public class NewsLoadingReceiver extends BroadcastReceiver {
	final ContentListActivity activity;

	public NewsLoadingReceiver(ContentListActivity owner) {
		activity = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("loading", false)) {
			ContentListActivity.showLoading(activity);
		} else {
			ContentListActivity.hideLoading(activity);
		}
	}
}
