/*
 * Routes finished tasks from the channel-edit screen to the matching static handler on the
 * activity, chosen by task type; other task types, start and cancel events are ignored.
 */
package unnamed;

import com.wellatro.nanshen.ui.sidebar.UserChannelEditActivity;

public class ChannelEditEventListener implements RequestCallback {
	final UserChannelEditActivity activity;

	public ChannelEditEventListener(UserChannelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 event) {
	}

	@Override
	public void onResult(Task2 event) {
		if (event instanceof CategoryUnsubscribeTask) {
			UserChannelEditActivity.onUnsubscribeFinished(activity, (CategoryUnsubscribeTask) event);
		} else if (event instanceof ChannelEditEvent) {
			UserChannelEditActivity.onChannelEditFinished(activity, (ChannelEditEvent) event);
		}

	}

	@Override
	public void onCancel() {
	}
}
