/*
 * Runs the account flow of a guest. From the profile's login chooser it registers with an e-mail
 * and password; it must keep the guest's userId, set accountType to 1 and call user/update-info.
 * It then logs in with the e-mail in lower case: first a wrong password must show an error toast
 * and leave the screen open, then the right one must finish with RESULT_OK. After that, the
 * session's credits field must hold ApiResponse.hashPassword of the e-mail and password. Finally
 * the saved login intent is started again to request a password reset.
 */
package com.wellatro.nanshen.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;

import unnamed.Account2;
import unnamed.ApiResponse;
import unnamed.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A guest registers from the login chooser, keeping its account; then logs in with the e-mail and asks for a new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void guestRegistersThenLogsInWithTheHashedPassword() throws Exception {
		Activity home = AppDriver.launch(true);
		// The guest id is read before registering, so the test can prove that registration
		// upgrades the same account.
		int guestId = SessionManager.getInstance().getAccount().userId;
		home.findViewById(R.id.profileContainer).performClick();
		Activity chooser = AppDriver.next();
		Taps.click(chooser, R.string.register);
		Activity register = AppDriver.next();
		fill(register, "Reader@Example.com", "secret1");
		register.findViewById(R.id.btnRegister).performClick();
		assertTrue(AppDriver.settleUntil(register::isFinishing));
		Account2 user = SessionManager.getInstance().getAccount();
		assertEquals(guestId, user.userId);
		assertEquals(1, user.accountType);
		assertTrue(AppDriver.server.calls.contains("user/update-info"));

		Taps.click(chooser, R.string.login_email);
		// Peeking leaves the intent queued for AppDriver.next and keeps a copy, so a fresh login
		// screen can be opened later.
		Intent loginIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity login = AppDriver.next();
		// The account was registered with a mixed-case e-mail. The success further down, with the
		// lower-case form, shows the login matches it regardless of case.
		fill(login, "reader@example.com", "wrong-password");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(AppDriver.settleUntil(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());

		fill(login, "reader@example.com", "secret1");
		login.findViewById(R.id.btnLogin).performClick();
		assertTrue(AppDriver.settleUntil(login::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The session keeps the hash of the e-mail and password, not the typed password.
		assertEquals(ApiResponse.hashPassword("reader@example.com", "secret1"), SessionManager.getInstance().getAccount().credits);

		Activity reset = Taps.start(loginIntent);
		// The reset needs only the e-mail, so the password field is left empty.
		fill(reset, "reader@example.com", "");
		Taps.click(reset, R.string.forget_password);
		assertTrue(AppDriver.settleUntil(() -> reset.getString(R.string.reset_passwd_success).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppDriver.server.calls.contains("user/reset-password"));
	}

	/**
	 * Also used by RegisterActivityTest, so every screen passed in must have both edtEmail and
	 * edtPassword.
	 */
	static void fill(Activity screen, String email, String password) {
		((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
		((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
	}
}
