/*
 * Follows the time picker while the auto-download dialog is open, keeping the chosen time in the
 * activity and in the dialog's title.
 */
package unnamed;

import android.widget.TimePicker;

import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineTimeChangedListener implements TimePicker.OnTimeChangedListener {
	final OfflineDownloadActivity activity;

	public OfflineTimeChangedListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		// "H:mm", the form DateUtils.getHour/getMinute read back
		activity.autoTime = hour + ":" + (minute < 10 ? "0" : "") + minute;
		// For example, 7 and 5 give "7:05" and 14 and 30 give "14:30"; without a dialog only the
		// field changes.
		if (activity.timeDialog != null) {
			activity.timeDialog.setTitle(activity.autoTime);
		}
	}
}
