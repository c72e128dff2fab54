/*
 * Checks the first run and a repeat launch against the names of the calls the server recorded. A
 * first launch with true must end on SidebarHomeActivity, showing the first title of the news
 * data, after exactly one guest login and one location binding plus the channel-booking and
 * best-news calls. A second launch with false, after the recorded calls are cleared, must reach
 * home with no guest login and no channel booking.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, guide, guest login, channel choice, home with the popular news; then a second launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void firstRunReachesHomeThenSecondLaunchGoesStraightHome() throws Exception {
		// The expected headline comes from the first entry of stubs/server/data/news.json, so
		// edits to that file carry over to this check.
		String firstTitle = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"))
				.getJSONObject(0).getString("title");
		// The location is set before launching so that the app has coordinates when it binds one.
		AppDriver.setLocation(22.54, 114.06);

		Activity home = AppDriver.launch(true);
		assertTrue(home instanceof SidebarHomeActivity);
		assertTrue(AppDriver.settleUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains(firstTitle)
				&& AppDriver.server.calls.contains("user/binding-location")));
		// Counting a copy lets all four assertions work on one snapshot of the calls.
		List<String> calls = new ArrayList<>(AppDriver.server.calls);
		assertEquals(1, Collections.frequency(calls, "user/login-as-guest"));
		assertEquals(1, Collections.frequency(calls, "user/binding-location"));
		assertTrue(calls.contains("channel/book-channels"));
		assertTrue(calls.contains("channel/best-news"));

		home.finish();
		// Clearing after home finishes leaves only the second launch's calls for the checks below.
		AppDriver.server.calls.clear();
		Activity again = AppDriver.launch(false);
		assertTrue(again instanceof SidebarHomeActivity);
		assertFalse(AppDriver.server.calls.contains("user/login-as-guest"));
		assertFalse(AppDriver.server.calls.contains("channel/book-channels"));
	}
}
