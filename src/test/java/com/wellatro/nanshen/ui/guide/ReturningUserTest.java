/*
 * Checks that every account type is logged in again when the app starts and the last login is more
 * than a day old. The guest comes first, then the login_weibo, login_qq and login_xiaomi entries,
 * each signed in through the chooser. After every sign-in, launchAgain relaunches with the LOGIN
 * time moved back two days and expects four things: the home screen, the given login path in the
 * call log, a new cookie, and the same user id and thirdPartyType as before.
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import unnamed.Account2;
import unnamed.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guest, Weibo, QQ and Xiaomi accounts, signed in through the chooser: a day after the last login, the start logs each in again. */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void eachAccountTypeLogsInAgainAtStart() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.profileContainer).performClick();
		// getNextStartedActivity removes the chooser intent from the queue, so the launches that
		// follow do not pick it up. The intent is reused to open the chooser in every round.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A guest account is expected to log in again through user/login, while the third-party
		// accounts below use user/login-other-account.
		home = launchAgain(home, "user/login");

		int[] services = {R.string.login_weibo, R.string.login_qq, R.string.login_xiaomi};
		// These are parallel to services: login_weibo maps to 0, login_qq to 5 and login_xiaomi to
		// 6.
		int[] thirdPartyTypes = {0, 5, 6};
		for (int i = 0; i < services.length; i++) {
			int service = services[i];
			Activity login = Taps.start(chooser);
			Taps.click(login, service);
			// This entry first opens its own page. That page's result has to be passed back to the
			// chooser by hand before the chooser can finish.
			if (service == R.string.login_xiaomi) {
				Intent page = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				Activity xiaomi = AppDriver.next();
				shadowOf(login).receiveResult(page, shadowOf(xiaomi).getResultCode(), shadowOf(xiaomi).getResultIntent());
			}
			assertTrue(AppDriver.settleUntil(login::isFinishing));
			assertEquals(thirdPartyTypes[i], SessionManager.getInstance().getAccount().thirdPartyType);
			home = launchAgain(home, "user/login-other-account");
		}
	}

	/** Starts the app again as if the last login were two days old; it logs in with a new cookie and goes home. */
	private static Activity launchAgain(Activity home, String path) throws Exception {
		// The old home is finished so that the relaunch below starts from a new task state.
		home.finish();
		RuntimeEnvironment.getApplication().getSharedPreferences("cache_state", 0).edit()
				.putLong("LOGIN", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
		// The account and cookie are saved before the launch, so after it the test can check that
		// the identity stayed the same but the cookie changed.
		Account2 saved = SessionManager.getInstance().getAccount();
		String cookie = SessionManager.getInstance().getCookie();
		AppDriver.server.calls.clear();
		Activity again = AppDriver.launch(true);
		// The failure message includes the started activity and the full call log, which shows
		// where the start went instead of home.
		assertTrue(again + " " + AppDriver.server.calls, again instanceof SidebarHomeActivity);
		assertTrue(AppDriver.server.calls.toString(), AppDriver.server.calls.contains(path));
		assertNotEquals(cookie, SessionManager.getInstance().getCookie());
		assertEquals(saved.userId, SessionManager.getInstance().getAccount().userId);
		assertEquals(saved.thirdPartyType, SessionManager.getInstance().getAccount().thirdPartyType);
		return again;
	}
}
