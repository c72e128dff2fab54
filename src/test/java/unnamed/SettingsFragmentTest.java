/*
 * Takes one user through the settings screen: a guest signs in with Weibo through the login
 * screen, the Weibo token is unbound twice, and then the user signs out and returns as a new
 * guest. The login screen's result is handed to settings by hand with receiveResult, because
 * Robolectric does not deliver results between activities itself. The unbind runs through the
 * fragment's own unbindListener, so the toast and saved token show the fragment's handling of each
 * reply. AppDriver.server.calls is cleared before the return to home, so the last check covers
 * only what happens from there on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings' login row signs a guest in with Weibo; unbinding Weibo drops its token; sign-out, confirmed, clears the account
 * and the guide starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void loginRowSignsInUnbindThenSignOutStartsTheGuideAgain() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSetting).performClick();
		FragmentActivity settings = (FragmentActivity) AppDriver.next();
		TextView row = (TextView) settings.findViewById(R.id.txv_login_out);
		// Before sign-in the row offers login; after it, the same row must offer sign-off, as
		// checked below.
		assertEquals(settings.getString(R.string.login), row.getText().toString());
		settings.findViewById(R.id.login_out).performClick();
		// Peeked without removing it, so AppDriver.next() can still open it; the intent is kept to
		// route the login result back to settings.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity login = AppDriver.next();
		Taps.click(login, R.string.login_weibo);
		// The sign-in answers later on the main looper, so the test settles until the login screen
		// finishes.
		assertTrue(AppDriver.settleUntil(login::isFinishing));
		// The row text and nickname checked next depend on this result reaching settings.
		shadowOf(settings).receiveResult(chooser, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Account2 weibo = SessionManager.getInstance().getAccount();
		assertEquals(settings.getString(R.string.signoff_account), row.getText().toString());
		assertEquals(weibo.nickname, ((TextView) settings.findViewById(R.id.txv_my_account)).getText().toString());

		// unbinding Sina Weibo drops its token on the stand-in and in the saved account; a second finds none
		assertNotNull(Account2.load().getToken(0));
		SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Each pass pairs one unbind with the toast it must produce: success the first time,
		// failure the second, when there is nothing left to unbind.
		for (int reply : new int[] {R.string.operation_succ, R.string.operation_fail}) {
			// Reset so that the wait below sees only this pass's toast, not the previous one.
			ShadowToast.reset();
			UnbindRequest unbind = new UnbindRequest();
			unbind.setCallback(fragment.unbindListener);
			unbind.dispatch();
			assertTrue(AppDriver.settleUntil(() -> ShadowToast.getLatestToast() != null));
			assertEquals(settings.getString(reply), ShadowToast.getTextOfLatestToast());
			assertNull(Account2.load().getToken(0));
		}

		settings.findViewById(R.id.login_out).performClick();
		// The sign-out click only opens this dialog; nothing changes until the positive button is
		// pressed.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.settleUntil(settings::isFinishing));
		// After confirming, the saved account must be reset to userId -1 and login_finished to
		// false.
		assertEquals(-1, Account2.load().userId);
		assertFalse(PrefsStore.getBoolean("login_finished"));

		AppDriver.server.calls.clear();
		// back on the home screen
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		assertTrue(home.isFinishing());
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(AppDriver.follow(AppDriver.next(), true) instanceof SidebarHomeActivity);
		Account2 guest = SessionManager.getInstance().getAccount();
		// The HG_ prefix and a userId different from the Weibo one show a new guest account was
		// made, not the old one reused.
		assertTrue(guest.username.startsWith("HG_"));
		assertNotEquals(weibo.userId, guest.userId);
		assertTrue(AppDriver.server.calls.contains("user/login-as-guest"));
	}
}
