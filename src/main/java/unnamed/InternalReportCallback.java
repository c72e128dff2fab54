/*
 * Shows one short toast when the send status succeeds and another when it fails, then closes
 * InternalReportActivity in both cases.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportCallback implements RequestCallback {

	final InternalReportActivity activity;

	public InternalReportCallback(InternalReportActivity owner) {
		activity = owner;
	}

	@Override
	public void onStart(final Task2 request) {

	}

	@Override
	public void onResult(Task2 request) {
		if (request.getStatus().isSuccess()) {
			Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}
		// Runs after either toast, so a failed send also ends the screen.
		activity.finish();
	}

	@Override
	public void onCancel() {

	}

}
