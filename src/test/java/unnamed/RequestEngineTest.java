/*
 * Runs OpenAppLogAPI against a local HttpServer set as the HTTP proxy. Each test puts the reply
 * for a path in replies and reads the paths requested in calls. openAppLog dispatches the request,
 * waits until its callback has run, and checks that it ran on the main thread. The tests cover a
 * parsed success, code 33 leading to a new login, and a failed HTTP status or no network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.wellatro.nanshen.AppDriver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request engine's outcomes, against a server whose replies each test sets. */
@RunWith(RobolectricTestRunner.class)
public class RequestEngineTest {

	/**
	 * Keyed by path with everything up to /Website/ cut off; the server thread reads it, so it is
	 * synchronized.
	 */
	static final Map<String, Object[]> replies = Collections.synchronizedMap(new HashMap<>());
	static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	@BeforeClass
	public static void server() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// A path ending in /Website/proxy/open-app-log is recorded and looked up as
			// proxy/open-app-log.
			String path = ex.getRequestURI().getPath().replaceFirst(".*/Website/", "");
			calls.add(path);
			// Paths with no reply set get 404 and an empty object.
			Object[] reply = replies.getOrDefault(path, new Object[] {404, "{}"});
			byte[] body = ((String) reply[1]).getBytes("UTF-8");
			ex.sendResponseHeaders((Integer) reply[0], body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	/** Dispatches the request as the app does and waits for its result on the main thread. */
	private static OpenAppLogAPI openAppLog() {
		// An array so the anonymous callback can store the thread it ran on.
		final Thread[] resultThread = new Thread[1];
		OpenAppLogAPI api = new OpenAppLogAPI(new RequestCallback() {
			public void onStart(Task2 task) {
			}

			public void onResult(Task2 task) {
				resultThread[0] = Thread.currentThread();
			}

			public void onCancel() {
			}
		});
		api.dispatch();
		assertTrue(AppDriver.settleUntil(() -> resultThread[0] != null));
		// onResult must run on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), resultThread[0]);
		return api;
	}

	@Test
	public void codeZeroOrStatusSuccessIsParsedAndHandedOn() {
		// Either code 0 or status success counts as success, and DateUtils.fromServerTime turns
		// the systime into the request's server time.
		for (String body : new String[] {"{\"code\":0,\"systime\":1700000000}", "{\"status\":\"success\",\"systime\":1700000000}"}) {
			replies.put("proxy/open-app-log", new Object[] {200, body});
			OpenAppLogAPI api = openAppLog();
			assertTrue(api.getStatus().isSuccess());
			assertTrue(api.getResponse().isSuccess());
			assertEquals(DateUtils.fromServerTime(1700000000L), api.getServerTime());
		}
	}

	@Test
	public void code33StartsALoginAgain() {
		Account2 guest = new Account2();
		// An account with accountType 0, an HG_ name and credits is set so the new login has
		// something to log in with.
		guest.accountType = 0;
		guest.username = "HG_device";
		guest.credits = "secret";
		SessionManager.getInstance().setAccount(guest);
		replies.put("proxy/open-app-log", new Object[] {200, "{\"code\":33,\"reason\":\"not logged in\"}"});
		OpenAppLogAPI api = openAppLog();
		assertEquals(33, api.getResponse().getCode());
		assertFalse(api.getResponse().isSuccess());
		// The login is a separate request, so its path is awaited after the result.
		assertTrue(AppDriver.settleUntil(() -> calls.contains("user/login")));
	}

	@Test
	public void httpErrorOrNoNetworkEndsInTheErrorResult() {
		replies.put("proxy/open-app-log", new Object[] {500, "{\"code\":0}"});
		OpenAppLogAPI api = openAppLog();
		// A 500 status ends in code -9999 even though the body says code 0.
		assertEquals(-9999, api.getResponse().getCode());
		assertFalse(api.getResponse().isSuccess());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request ends with status code 3 and is never sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared so that a call left from the 500 case cannot satisfy the check below.
		calls.clear();
		api = openAppLog();
		assertEquals(3, api.getStatus().getCode());
		assertFalse(api.getStatus().isSuccess());
		assertFalse(calls.contains("proxy/open-app-log"));
	}
}
