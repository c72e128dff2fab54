/*
 * Opens the login chooser from the home screen's profile container as a guest, signs in with the
 * login_weibo entry and checks three things: the chooser finishes with RESULT_OK and
 * AccountChanged, the account is new with thirdPartyType 0, and the first request is
 * user/login-other-account. The chooser's result is then fed back to home, which must load the
 * user's channels and show the new nickname. The same chooser intent is started again to check
 * that the email and register entries start LoginActivity and RegisterActivity for a result.
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;
import com.wellatro.nanshen.ui.settings.LoginActivity;
import com.wellatro.nanshen.ui.settings.RegisterActivity;

import unnamed.Account2;
import unnamed.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login chooser: a guest taps the menu's profile and signs in with Weibo (QQ and Xiaomi: ReturningUserTest), or opens login and register. */
@RunWith(RobolectricTestRunner.class)
public class NormalLoginActivityTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void guestSignsInAndTheMenuShowsTheUser() throws Exception {
		Activity home = AppDriver.launch(true);
		// The guest id is kept so the test can show that the login replaced the account instead of
		// reusing it.
		int guestId = SessionManager.getInstance().getAccount().userId;
		home.findViewById(R.id.profileContainer).performClick();
		// The intent is only peeked, so next() can still start it. It is kept to deliver the
		// result to home later and to start the chooser again.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		NormalLoginActivity login = (NormalLoginActivity) AppDriver.next();
		// Clearing the log here means calls.get(0) below is the first request sent after the Weibo
		// tap.
		AppDriver.server.calls.clear();
		Taps.click(login, R.string.login_weibo);
		assertTrue(AppDriver.settleUntil(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("AccountChanged", false));
		Account2 weibo = SessionManager.getInstance().getAccount();
		assertNotEquals(guestId, weibo.userId);
		assertEquals(0, weibo.thirdPartyType);

		// Home started the chooser for a result, so home only updates once this result is
		// delivered. The test waits for the channel reload it causes.
		shadowOf(home).receiveResult(chooser, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("channel/get-user-channels")));
		assertEquals("user/login-other-account", AppDriver.server.calls.get(0));
		assertEquals(weibo.nickname, ((TextView) home.findViewById(R.id.profile_name)).getText().toString());

		// This is a fresh chooser built from the saved intent, because the first one has already
		// finished.
		login = (NormalLoginActivity) Taps.start(chooser);
		Taps.click(login, R.string.login_email);
		// Each entry starts its screen for a result. Only the component name is checked, not that
		// screen's behaviour.
		assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Taps.click(login, R.string.register);
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
