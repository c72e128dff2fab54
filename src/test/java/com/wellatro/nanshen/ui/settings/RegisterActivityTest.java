/*
 * Sets up a guest account that already has a name: before the UI runs, the test calls the server's
 * user/update-info itself, using the session cookie. Registering through the login chooser must
 * then show the register_retry toast and finish. The failed user/update-info must be followed by
 * user/register as the very next call. The session must end on a new userId, with the new e-mail
 * as its username.
 */
package com.wellatro.nanshen.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;

import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Account2;
import unnamed.SessionManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Code 30: the guest's account can't take a name (it has one already), so the app says so and registers a new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void code30RegistersANewAccount() throws Exception {
		Activity home = AppDriver.launch(true);
		// The guest id is kept so the test can prove that the account the session ends on is a
		// different one.
		int guestId = SessionManager.getInstance().getAccount().userId;
		// another copy of the app has named this account already
		HttpURLConnection http = (HttpURLConnection) new URL(
				"http://api.server.example/Website/user/update-info?username=first@example.com&password=x").openConnection();
		// The session cookie makes the server apply the rename to this same guest account.
		http.setRequestProperty("Cookie", SessionManager.getInstance().getCookie());
		// Code 0 confirms the direct rename succeeded, so the app's own rename later meets an
		// account that already has a name.
		assertEquals(0, new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8")).getInt("code"));

		home.findViewById(R.id.profileContainer).performClick();
		Activity chooser = AppDriver.next();
		Taps.click(chooser, R.string.register);
		Activity register = AppDriver.next();
		AccountLoginTest.fill(register, "second@example.com", "secret2");
		register.findViewById(R.id.btnRegister).performClick();
		assertTrue(AppDriver.settleUntil(register::isFinishing));
		assertEquals(register.getString(R.string.register_retry), ShadowToast.getTextOfLatestToast());
		int update = AppDriver.server.calls.lastIndexOf("user/update-info");
		// update + 1 requires user/register to be the call immediately after the last
		// user/update-info, with nothing in between.
		assertEquals("user/register", AppDriver.server.calls.get(update + 1));
		Account2 user = SessionManager.getInstance().getAccount();
		// A new userId together with the new e-mail shows that the session switched to the freshly
		// registered account.
		assertNotEquals(guestId, user.userId);
		assertEquals("second@example.com", user.username);
	}
}
