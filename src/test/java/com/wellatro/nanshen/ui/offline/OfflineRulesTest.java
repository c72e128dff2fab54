/*
 * Drives the offline download screen through its two refusal paths against the app's test server.
 * A start on a mobile connection must only show a toast and leave the control button on its start
 * label. A start on Wi-Fi with every channel unticked must finish at once. The last check reads
 * the server's recorded call log, which proves that neither path asked for a news list.
 */
package com.wellatro.nanshen.ui.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.Device;
import com.wellatro.nanshen.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start on the mobile network with Wi-Fi only refuses; with no channel chosen it finishes at once. Neither asks for news. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRulesTest {

	/**
	 * Starts the shared test server once for the class, before any launch, so that the app's
	 * requests are answered and recorded in AppDriver.server.calls.
	 */
	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void mobileNetworkIsRefusedAndNoChannelFetchesNothing() throws Exception {
		Activity home = AppDriver.launch(true);
		Device.network(ConnectivityManager.TYPE_MOBILE);
		Device.bindable(OfflineDownloadService.class);
		home.findViewById(R.id.btnDownload).performClick();
		OfflineDownloadActivity offline = (OfflineDownloadActivity) AppDriver.next();
		Button start = (Button) offline.findViewById(R.id.btnControl);
		start.performClick();
		AppDriver.settle(500, null);
		assertEquals(offline.getString(R.string.offline_not_wifi), ShadowToast.getTextOfLatestToast());
		assertEquals(offline.getString(R.string.start), start.getText().toString());

		Device.network(ConnectivityManager.TYPE_WIFI);
		// Two clicks on select-all toggle it back, so the start below runs with no channel chosen.
		offline.findViewById(R.id.imgSelectAll).performClick();
		offline.findViewById(R.id.imgSelectAll).performClick();
		start.performClick();
		AppDriver.settleUntil(() -> offline.getString(R.string.offline_finished).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(offline.getString(R.string.offline_finished), ShadowToast.getTextOfLatestToast());
		// This is a substring match on the whole log, so a call to any news-list-for endpoint
		// fails the test.
		assertFalse(AppDriver.server.calls.toString().contains("news-list-for"));
	}
}
