/*
 * Drives the app through AppDriver against the server started once for the class, and watches
 * session renewal from two sides: the cookie held by SessionManager and the server's log of
 * request paths in AppDriver.server.calls. The first phase plants a cookie the server does not
 * know and toggles push in settings, expecting one login right after the push call and no new
 * screen. The second phase ends the session from outside the app by logging in through api with
 * the saved account. The next push toggle must then clear the cookie and open UserGuideActivity,
 * and after going through the guide a fresh cookie must work again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.net.URL;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Session renewal: code 33 logs in again and the app goes on; code 31 (signed in elsewhere) drops the cookie and opens the guide to log in again. */
@RunWith(RobolectricTestRunner.class)
public class ServerEventHandlerTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void code33LogsInAgainAndCode31DropsTheCookie() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = AppDriver.next();
		SessionManager session = SessionManager.getInstance();
		// a session the stand-in has forgotten, as after its restart
		session.setCookie("JSESSIONID=forgotten");
		// Cleared so that index 0 of calls is the push request sent by this toggle, which the
		// subList check below relies on.
		AppDriver.server.calls.clear();
		settings.findViewById(R.id.togglePush).performClick();
		// The cookie changing away from the planted value is the sign that the app renewed the
		// session; on failure the message lists the calls seen.
		assertTrue(AppDriver.server.calls.toString(), AppDriver.settleUntil(() -> !"JSESSIONID=forgotten".equals(session.getCookie())));
		// Push comes first and login second, so the login is a reaction to the push reply, not a
		// check made ahead of it.
		assertEquals(Arrays.asList("push/enable-push-for-android", "user/login"), AppDriver.server.calls.subList(0, 2));
		settings.findViewById(R.id.togglePush).performClick();
		AppDriver.settle(1000, null);
		// Exactly one login in the whole phase: the second toggle reuses the renewed cookie and
		// must not log in again.
		assertEquals(1, Collections.frequency(AppDriver.server.calls, "user/login"));
		assertEquals(0, api("channel/get-user-channels", session.getCookie()).getInt("code"));
		// No activity was started, so this renewal happens without the user seeing it, unlike the
		// case below.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// the same account logs in on another device, which ends this session
		Account2 account = session.getAccount();
		// Kept so that the final check can tell a renewed cookie from this ended one.
		String ended = session.getCookie();
		// Logs in with no cookie, sending account.credits as the password, to act as the other
		// device; code 0 means that login went through.
		assertEquals(0, api("user/login?username=" + account.username + "&password=" + account.credits, null).getInt("code"));
		settings.findViewById(R.id.togglePush).performClick();
		assertTrue(AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		// The cookie is cleared rather than renewed, so for this case the app does not log in
		// again by itself.
		assertNull(session.getCookie());
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
		// The extra defaults to false here, so a true value can only come from the intent the app
		// built.
		assertTrue(guide.getBooleanExtra("relogin", false));
		home = AppDriver.follow(AppDriver.next(), true);
		home.findViewById(R.id.btnSetting).performClick();
		AppDriver.next().findViewById(R.id.togglePush).performClick();
		// Non-null and different from the ended cookie means the user really logged in again after
		// the guide.
		assertTrue(AppDriver.settleUntil(() -> session.getCookie() != null && !session.getCookie().equals(ended)));
		assertEquals(0, api("channel/get-user-channels", session.getCookie()).getInt("code"));
	}

	/**
	 * Sends a GET to the server outside the app and parses the whole reply, read as UTF-8, as
	 * JSON; the Cookie header is added only when a cookie is given, as the login above needs none.
	 * A non-2xx status makes getInputStream throw, which fails the test.
	 */
	private static JSONObject api(String path, String cookie) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.server.example/Website/" + path).openConnection();
		if (cookie != null) {
			http.setRequestProperty("Cookie", cookie);
		}
		return new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
	}
}
