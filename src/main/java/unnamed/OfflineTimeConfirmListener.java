/*
 * Confirms the picked auto-download time: it stores the time in the app and in the preferences,
 * shows it in the list header and reschedules the automatic download.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineTimeConfirmListener implements DialogInterface.OnClickListener {
	final OfflineDownloadActivity activity;

	public OfflineTimeConfirmListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HipuApplication.getInstance().offlineStartTime = activity.autoTime;
		// Kept under offline_start_time so the time outlasts the process.
		PrefsStore.putString("offline_start_time", activity.autoTime);
		TextView tv = (TextView) activity.headerView.findViewById(R.id.txtAutoTime);
		tv.setText(activity.autoTime);
		OfflineDownloadActivity.onRescheduleAutoDownload(activity);
	}
}
