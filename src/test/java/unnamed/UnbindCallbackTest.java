package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.Taps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Unbinding Sina Weibo drops its token on the stand-in and in the saved account; a second unbind finds none. */
@RunWith(RobolectricTestRunner.class)
public class UnbindCallbackTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void unbindRemovesTheWeiboToken() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSetting).performClick();
		FragmentActivity settings = (FragmentActivity) AppDriver.next();
		settings.findViewById(R.id.login_out).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity login = AppDriver.next();
		Taps.click(login, R.string.login_weibo);
		assertTrue(AppDriver.settle(10000, login::isFinishing));
		shadowOf(settings).receiveResult(chooser, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertNotNull(Account2.load().getToken(0));

		SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (int reply : new int[] {R.string.operation_succ, R.string.operation_fail}) {
			ShadowToast.reset();
			UnbindRequest unbind = new UnbindRequest();
			unbind.setCallback(fragment.unbindListener);
			unbind.dispatch();
			assertTrue(AppDriver.settle(10000, () -> ShadowToast.getLatestToast() != null));
			assertEquals(settings.getString(reply), ShadowToast.getTextOfLatestToast());
			assertNull(Account2.load().getToken(0));
		}
		assertEquals(2, java.util.Collections.frequency(AppDriver.server.calls, "user/unbind-other-account"));
	}
}
