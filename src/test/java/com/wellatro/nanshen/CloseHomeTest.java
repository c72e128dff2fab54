/*
 * Launches to home and plants two image files, one five days old and one three days old, against
 * the four-day age limit. It also ages the userData file by a day and the last-cleanup time by two
 * days. Home is then closed and the HipuService it queued is run. The wait passes once the old
 * image is gone, userData has been written again and the cleanup time has moved forward.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StorageUtil;

/** Closing the home screen a day after the last cleanup deletes images older than four days and saves the session. */
@RunWith(RobolectricTestRunner.class)
public class CloseHomeTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void closingHomeCleansOldImagesAndSavesTheSession() throws Exception {
		Activity home = AppDriver.launch(true);
		// This is one day in milliseconds, and all the ages below are multiples of it.
		long day = 86400000L;
		File old = new File(StorageUtil.getImageDir(), "old.png");
		File recent = new File(StorageUtil.getImageDir(), "recent.png");
		old.createNewFile();
		recent.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 5 * day);
		recent.setLastModified(System.currentTimeMillis() - 3 * day);
		File userData = new File(StorageUtil.getInternalFilesDir(), "userData");
		// Aged by one day, userData counts as saved only if its time comes back within the last
		// half day.
		userData.setLastModified(System.currentTimeMillis() - day);
		// commit() writes synchronously, so the older cleanup time is stored before home closes.
		home.getSharedPreferences("cache_state", 0).edit().putLong("CLEAR_IMAGE_CACHE", System.currentTimeMillis() - 2 * day).commit();

		Device.close(home);
		// Closing home only queues the service. runStarted actually starts it.
		Device.runStarted(HipuService.class);
		assertTrue(AppDriver.settleUntil(() -> !old.exists() && userData.lastModified() > System.currentTimeMillis() - day / 2
				&& home.getSharedPreferences("cache_state", 0).getLong("CLEAR_IMAGE_CACHE", 0) >= System.currentTimeMillis() - day));
		// The three-day-old image is under the age limit and must survive the cleanup.
		assertTrue(recent.exists());
		// This is the same check as in the wait, repeated so it fails with its own assertion.
		assertFalse(home.getSharedPreferences("cache_state", 0).getLong("CLEAR_IMAGE_CACHE", 0) < System.currentTimeMillis() - day);
	}
}
