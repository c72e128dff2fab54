package com.wellatro.nanshen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActionReporter;
import unnamed.StorageUtil;

/** The logged events are kept when their upload fails, and uploaded and deleted once the log grows past its size. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void failedUploadKeepsTheLogAndTheNextOneDeletesIt() throws Exception {
		Activity home = AppDriver.launch(true);
		File backup = new File(StorageUtil.getInternalFilesDir(), "report.log1");

		// no network: closing home moves the log aside but can't send it
		int dead;
		// The port is bound and closed right away, so nothing listens on it and connections are
		// refused.
		try (ServerSocket s = new ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(dead));
		Device.close(home);
		AppDriver.settle(2000, null);
		assertTrue(backup.exists());

		System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));
		// The list is cleared, so only uploads made after this point count.
		AppDriver.server.calls.clear();
		// This logs at most 400 events, settling 10 ms after each, and stops once the upload is
		// seen.
		for (int i = 0; i < 400 && !AppDriver.server.calls.contains("android/"); i++) {
			ActionReporter.logSimpleEvent(home, "PageHomeActivity");
			AppDriver.settle(10, null);
		}
		assertTrue(AppDriver.settleUntil(() -> !backup.exists() && AppDriver.server.calls.contains("android/")));
		assertTrue(AppDriver.server.calls.contains("android/"));
		assertFalse(backup.exists());
	}
}
