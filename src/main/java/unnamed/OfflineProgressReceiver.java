/*
 * Applies the download service's broadcasts to the offline screen. A finished broadcast resets the
 * running state and the button, any other broadcast updates one channel's progress, and the list
 * is redrawn in both cases.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

/**
 * Shows the download service's progress broadcasts on the offline screen.
 */
public class OfflineProgressReceiver extends BroadcastReceiver {
	final OfflineDownloadActivity activity;

	public OfflineProgressReceiver(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra("finished", false)) {
			activity.cacheManager.running = false;
			activity.controlButton.setText(R.string.start);
			int reason = intent.getIntExtra("reason", 0);
			// Reason 0 shows the completion toast and 100 and 101 show their network messages; any
			// other reason ends silently.
			if (reason == 0) {
				Toast.makeText(activity, R.string.offline_finished, Toast.LENGTH_SHORT).show();
			} else if (reason == 100) {
				Toast.makeText(activity, R.string.offline_no_network, Toast.LENGTH_SHORT).show();
			} else if (reason == 101) {
				Toast.makeText(activity, R.string.offline_not_wifi, Toast.LENGTH_SHORT).show();
			}
		} else {
			String id = intent.getStringExtra("chnId");
			// Every channel whose id equals chnId is updated, and a missing chnId matches none.
			for (Object o : activity.channelItems) {
				OfflineChannel ch = (OfflineChannel) o;
				if (ch.channelId != null && ch.channelId.equals(id)) {
					ch.progress = intent.getIntExtra("progress", 0);
				}
			}
		}
		// Runs after both branches so the list reflects the new state.
		activity.channelAdapter.notifyDataSetChanged();
	}
}
