/*
 * Handles the feedback send result for FeedbackActivity. Every result first goes to the activity's
 * handleResponse, re-enables the send button and hides the progress view. Only a successful
 * FeedbackAPI request then shows a toast, and the activity closes only when the response code is
 * 0.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.FeedbackActivity;

public class FeedbackCallback implements RequestCallback {

	final FeedbackActivity activity;

	public FeedbackCallback(FeedbackActivity owner) {
		activity = owner;
	}

	public void onStart(Task2 request) {

	}

	public void onResult(Task2 request) {
		FeedbackActivity.handleResponse(activity, request);
		activity.sendButton.setEnabled(true);
		activity.progressView.setVisibility(View.GONE);
		// A failed status or another request type shows no toast and leaves the activity open.
		if (request.getStatus().isSuccess() && request instanceof FeedbackAPI) {
			FeedbackAPI api = (FeedbackAPI) request;
			// Any nonzero code shows the failure toast; the activity stays open with its send
			// button enabled.
			if (api.getResponse().getCode() == 0) {
				Toast.makeText(activity.getApplicationContext(),
						R.string.feedback_send_success, Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Toast.makeText(activity.getApplicationContext(),
						R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onCancel() {

	}

}
