/*
 * Handles the guide's channel-booking request. It ends the busy state, then either passes a
 * successful BookChannelResponse to the activity or shows a communication error.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideAddChannelActivity;

/** Ends the guide's channel booking: on success the guide goes on, otherwise Next may be tried again. */
public class AddChannelTaskListener implements RequestCallback {
	final UserGuideAddChannelActivity activity;

	public AddChannelTaskListener(UserGuideAddChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		// The progress bar and the Next button are restored on every outcome, including the cancel
		// below.
		activity.progressBar.setVisibility(View.GONE);
		activity.nextButton.setEnabled(true);
		// Success needs the task type, the transport status and the server response all to
		// succeed.
		if (task instanceof BookChannelResponse && task.getStatus().isSuccess()
				&& ((BookChannelResponse) task).getResponse().isSuccess()) {
			UserGuideAddChannelActivity.onSubmitResult(activity, (BookChannelResponse) task);
		} else {
			Toast.makeText(activity, R.string.communication_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel() {
		activity.progressBar.setVisibility(View.GONE);
		activity.nextButton.setEnabled(true);
	}
}
