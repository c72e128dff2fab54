/*
 * Forwards each finished task to OfflineDownloadActivity.dispatchEvent and ignores starts and
 * cancels.
 */
package unnamed;

import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

/**
 * Receives the user's channel list for the offline screen.
 */
public class ChannelListCallback implements RequestCallback {
	final OfflineDownloadActivity activity;

	public ChannelListCallback(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		OfflineDownloadActivity.dispatchEvent(activity, task);
	}

	@Override
	public void onCancel() {
	}
}
