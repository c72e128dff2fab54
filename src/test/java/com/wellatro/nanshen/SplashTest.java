package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellatro.nanshen.ui.guide.WelcomeActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NewsDatabase;
import unnamed.SplashFragment;
import unnamed.SplashScreen;

/** Closing home fetches the launch screens; the next launch shows the one in its time window for its duration, then home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void nextLaunchShowsTheCurrentSplashForItsDuration() throws Exception {
		Device.close(AppDriver.launch(true));
		Device.runStarted(HipuService.class);
		assertTrue(AppDriver.settle(5000, () -> NewsDatabase.getActiveSplashScreens().length == 1));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
		AppDriver.settle(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		FragmentActivity guide = (FragmentActivity) AppDriver.next();
		Fragment shown = guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		assertTrue(shown instanceof SplashFragment);
		// the screen whose window has passed (id 0) is skipped
		assertEquals(1, ((SplashScreen) shown.getArguments().getSerializable("splash")).id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		Activity home = AppDriver.follow(guide, false);
		assertTrue(home instanceof SidebarHomeActivity);
	}
}
