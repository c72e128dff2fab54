/*
 * Drives two launches of the app. The first launch reaches home and queues an ad download, which
 * is then marked successful, and the ad's package is installed. Closing the device then runs
 * HipuService, which must leave one active splash screen, clear the download-success list and
 * write app_install_success to the report log. A later launcher start of WelcomeActivity must show
 * a SplashFragment for that screen and still be on it after 1800 ms of main-looper time. Only the
 * follow step then reaches SidebarHomeActivity.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellatro.nanshen.ui.guide.WelcomeActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdDownloadTracker;
import unnamed.AdRecord;
import unnamed.NewsDatabase;
import unnamed.SplashFragment;
import unnamed.SplashScreen;
import unnamed.StorageUtil;

/**
 * Closing home fetches the launch screens and reports the ad apps installed since; the next launch shows the screen in its
 * time window for its duration, then home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@BeforeClass
	public static void server() {
		// Runs once before the tests of this class.
		AppDriver.startServer();
	}

	@Test
	public void nextLaunchShowsTheCurrentSplashForItsDuration() throws Exception {
		Activity first = AppDriver.launch(true);
		// an ad's app downloaded from the list and installed since
		AdRecord ad = new AdRecord();
		ad.aid = 7;
		ad.pushName = "com.example.game";
		ad.actionUrl = "http://download.sample.example/game.apk";
		AdDownloadTracker.startDownload(first, ad, "game", "game.apk");
		// The tracker keeps the DownloadManager id in the advertisement table; the first row's
		// download_id picks out the request that the shadow DownloadManager recorded.
		Cursor row = NewsDatabase.getReadableDb().query("advertisement", new String[] {"download_id"}, null, null, null, null, null);
		row.moveToFirst();
		DownloadManager.Request download = shadowOf(first.getSystemService(DownloadManager.class)).getRequest(row.getLong(0));
		row.close();
		// A successful download and an installed package named by the ad's pushName are both set
		// up before the close, so the report written after it has an installed ad to find.
		shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		PackageInfo game = new PackageInfo();
		game.packageName = ad.pushName;
		shadowOf(first.getPackageManager()).installPackage(game);

		Device.close(first);
		Device.runStarted(HipuService.class);
		// settleUntil's result is asserted, so a wait that never sees exactly one active splash
		// screen fails here instead of at a later check.
		assertTrue(AppDriver.settleUntil(() -> NewsDatabase.getActiveSplashScreens().length == 1));
		assertTrue(AdDownloadTracker.queryDownloadSuccessAds().isEmpty());
		// report.log is read whole from the internal files directory as UTF-8.
		String log = new String(Files.readAllBytes(new File(StorageUtil.getInternalFilesDir(), "report.log").toPath()), "UTF-8");
		assertTrue(log.contains("app_install_success"));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		// The welcome screen starts its next activity only after main-looper work runs, so the
		// test settles until a started activity is queued.
		AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		FragmentActivity guide = (FragmentActivity) AppDriver.next();
		Fragment shown = guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		assertTrue(shown instanceof SplashFragment);
		// the screen whose window has passed (id 0) is skipped
		assertEquals(1, ((SplashScreen) shown.getArguments().getSerializable("splash")).id);
		// Advancing 1800 ms must not start home yet, which means the splash's duration is longer
		// than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Activity home = AppDriver.follow(guide, false);
		assertTrue(home instanceof SidebarHomeActivity);
	}
}
