/*
 * Request callback for the user guide that ignores start and cancel, and passes a finished task on
 * only when it is a ChannelListTask.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;

/** Hands the guide's channel list request back to the guide. */
public class GuideTaskListener implements RequestCallback {
	final UserGuideActivity activity;

	public GuideTaskListener(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		// Any other task type that reaches this callback is dropped without notice.
		if (task instanceof ChannelListTask) {
			UserGuideActivity.onChannelListReceived(activity, (ChannelListTask) task);
		}
	}

	@Override
	public void onCancel() {
	}
}
