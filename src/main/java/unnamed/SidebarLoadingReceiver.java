/*
 * Reads the boolean "loading" extra of each broadcast and starts or stops the home screen's
 * loading animation to match.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

/** Turns the home screen's refresh icon while the news list loads. */
public class SidebarLoadingReceiver extends BroadcastReceiver {
	final SidebarHomeActivity activity;

	public SidebarLoadingReceiver(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as false and stops the loading.
		if (intent.getBooleanExtra("loading", false)) {
			SidebarHomeActivity.invokeStartLoading(activity);
		} else {
			SidebarHomeActivity.invokeStopLoading(activity);
		}
	}
}
