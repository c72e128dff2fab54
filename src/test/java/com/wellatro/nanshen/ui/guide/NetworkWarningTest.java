/*
 * Drives WelcomeActivity twice. The first run starts the guide and then NetworkWarningActivity.
 * Tapping quit and handing that result back must close the guide, store a declined warning and
 * make no guest login. The second run sets the active network to connected Wi-Fi, and the screen
 * after the guide must be the app recommendation with no warning in between. Each screen is
 * collected with the same pair of steps: wait until an activity start is queued, then take it with
 * AppDriver.next().
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.PrefsStore;

/** The network warning: on mobile data, declining it closes the guide; on Wi-Fi it is not asked. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWarningTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void declinedClosesTheGuideAndWifiIsNotWarned() throws Exception {
		// The test relies on these two flags. With them set, the screens queued after
		// WelcomeActivity are expected to be the guide and then the warning.
		PrefsStore.putBoolean("guide_slide_showed", true);
		PrefsStore.putBoolean("firstLaunch", false);
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// peekNextStartedActivity leaves the intent queued, so the wait only observes the start
		// and next() still receives it.
		AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity guide = AppDriver.next();
		AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity warning = AppDriver.next();
		assertTrue(warning instanceof NetworkWarningActivity);
		AppDriver.withText(warning, R.string.network_warning_quit).performClick();
		// The warning's result has to be delivered to the guide by hand. The guide reacts to the
		// quit answer only after this call.
		AppDriver.answer(guide, warning);
		assertTrue(guide.isFinishing());
		// A declined warning is stored as false, and no guest login is attempted afterwards.
		assertFalse(PrefsStore.getBoolean("Network_Connection_Warning"));
		assertFalse(AppDriver.server.calls.contains("user/login-as-guest"));

		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The type is TYPE_WIFI and the state is connected, so the relaunch below should skip the
		// warning.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		AppDriver.next();
		AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(UserGuideAppRecommandedActivity.class, AppDriver.next().getClass());
	}
}
