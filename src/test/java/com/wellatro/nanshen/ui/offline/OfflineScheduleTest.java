/*
 * Checks the daily auto-download schedule from end to end. The toggle and the time dialog on the
 * offline screen must leave an AlarmManager alarm whose intent carries the autoDownload extra.
 * Starting the download service with that intent at the chosen time must fetch the best channel's
 * news list. The same intent is then replayed after the app's stored offlineStartTime has been
 * moved to another hour, and this time no news list may be requested.
 */
package com.wellatro.nanshen.ui.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.TimePicker;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.Device;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.StatisticsManager;

/** Download every day: the toggle and the time dialog set the alarm; it downloads at the set time only. */
@RunWith(RobolectricTestRunner.class)
public class OfflineScheduleTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void alarmAtTheSetTimeDownloadsAndAtAnotherTimeNot() throws Exception {
		Activity home = AppDriver.launch(true);
		Device.network(ConnectivityManager.TYPE_WIFI);
		Device.bindable(OfflineDownloadService.class);
		home.findViewById(R.id.btnDownload).performClick();
		OfflineDownloadActivity offline = (OfflineDownloadActivity) AppDriver.next();
		offline.findViewById(R.id.toggleAutoDownload).performClick();
		offline.findViewById(R.id.downloadTimeSection).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		// a minute from now, so the minute can turn while the dialog is set
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, 1);
		// A different hour is set first so that the final setHour always changes the picker's
		// value. Modulo 24 wraps the hour: at 23:59 plus one minute the time is 00:00, so the
		// picker gets hour 1 and then hour 0.
		picker.setHour((now.get(Calendar.HOUR_OF_DAY) + 1) % 24);
		picker.setHour(now.get(Calendar.HOUR_OF_DAY));
		picker.setMinute(now.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle(100, null);

		AlarmManager alarms = offline.getSystemService(AlarmManager.class);
		Intent fired = null;
		// Alarms without the autoDownload extra are skipped. The one that has it must be due
		// within 60 s of the emulated elapsed clock, which matches the time one minute ahead that
		// was picked above.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getBooleanExtra("autoDownload", false)) {
				assertTrue(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime() <= 60000);
				fired = intent;
			}
		}
		// The screen is closed before the alarm's intent is replayed, so only the service itself
		// acts on it.
		offline.finish();

		// Clearing the log first means the check below sees only the calls made during this
		// service run.
		AppDriver.server.calls.clear();
		Device.start(OfflineDownloadService.class, fired);
		// The wait lasts until StatisticsManager's running flag drops, and the test takes that as
		// the end of the download run.
		assertTrue(AppDriver.settleUntil(() -> !StatisticsManager.getInstance().running));
		assertTrue(AppDriver.server.calls.contains("channel/news-list-for-best-channel"));

		// twenty minutes off the set time the alarm is ignored
		HipuApplication.getInstance().offlineStartTime = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24 + ":" + now.get(Calendar.MINUTE);
		AppDriver.server.calls.clear();
		Device.start(OfflineDownloadService.class, fired);
		// A fixed two-second settle is used instead of a condition, because the assertion is that
		// nothing happens.
		AppDriver.settle(2000, null);
		assertFalse(AppDriver.server.calls.contains("channel/news-list-for-best-channel"));
	}
}
