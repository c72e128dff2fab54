package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportCallback implements ChannelCallback {

	final InternalReportActivity activity;

	public InternalReportCallback(InternalReportActivity owner) {
		activity = owner;
	}

	@Override
	public void onStart(final NetworkRequest request) {

	}

	@Override
	public void onResponse(NetworkRequest request) {
		// The toast reports success or failure from the request status.
		if (request.getStatus().isOk()) {
			Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
		}
		// Finishes whether or not the send succeeded.
		activity.finish();
	}

	@Override
	public void onCancel() {

	}

}
