/*
 * Result handler for a BookChannelResponse from the news list screen. It drops the activity's
 * reference to the task and shows a toast when the transport or server status failed. Otherwise it
 * merges the returned channels into the current user's data, switches the screen to the first
 * channel, disables the book button and sets RESULT_OK.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;

import java.util.LinkedList;

/**
 * Handles the subscribe requests of the news list screen. A keyword list that was booked becomes
 * the list of the channel the server created for it.
 */
public class ChannelSubscribeCallback implements RequestCallback {
	final ContentListActivity activity;

	public ChannelSubscribeCallback(ContentListActivity owner) {
		activity = owner;
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		activity.removeViewRef(task);
		// The cast holds only when this callback is given to a BookChannelResponse.
		BookChannelResponse response = (BookChannelResponse) task;
		if (!response.getStatus().isSuccess() || !response.getResponse().isSuccess()) {
			ToastUtil.showToast(activity, R.string.operation_fail);
			return;
		}
		LinkedList<Channel> channels = response.getChannels();
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		if (channels != null && !channels.isEmpty() && data != null) {
			data.merge(channels);
			SessionManager.getInstance().isLoaded = true;
			// Only the first returned channel becomes the screen's channel and is added to the
			// history.
			Channel ch = channels.getFirst();
			ContentListActivity.setSourceType(activity, 0);
			ContentListActivity.setChannelId(activity, ch.channelId);
			HipuApplication.getInstance().addHistory(ch.channelName);
		}
		// The button is disabled and RESULT_OK is set even when no channels came back.
		ContentListActivity.disableBookButton(activity);
		ToastUtil.showToast(activity, R.string.book_channel_suc_tip);
		activity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void onCancel() {
	}
}
