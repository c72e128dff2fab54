package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import unnamed.Account2;
import unnamed.SessionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest login stores the cookie and the account; the guide's channel choice: Next needs three channels, with three
 * they are subscribed and home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideChannelChoiceTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void guestLoginIsStoredThenNextNeedsThreeChannels() throws Exception {
		// launch(false) returns at the channel choice. The cast fails if the launch ends on
		// another screen.
		UserGuideAddChannelActivity guide = (UserGuideAddChannelActivity) AppDriver.launch(false);
		String cookie = guide.getSharedPreferences("cookie", 0).getString("cookie", null);
		assertEquals(cookie, SessionManager.getInstance().getCookie());
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.server.example/Website/channel/get-user-channels").openConnection();
		http.setRequestProperty("Cookie", cookie);
		assertEquals(0, new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8")).getInt("code"));
		Account2 saved = Account2.load();
		assertTrue(saved.userId > 0);
		assertEquals(SessionManager.getInstance().getAccount().userId, saved.userId);
		// Guest accounts get usernames that start with "HG_".
		assertTrue(saved.username.startsWith("HG_"));

		// txtChnCount shows how many channels are chosen.
		TextView count = (TextView) guide.findViewById(R.id.txtChnCount);
		ListView rows = (ListView) guide.findViewById(R.id.listview);
		// tap the chosen channels until two are left
		for (View cell : cells(rows)) {
			// Tapping stops as soon as the count reaches 2. For example, with four chosen channels
			// and chosen cells first, two taps bring the count to 2 and the remaining cells are
			// left alone.
			if (Integer.parseInt(count.getText().toString()) > 2 && cell.getVisibility() == View.VISIBLE) {
				cell.performClick();
			}
		}
		assertEquals("2", count.getText().toString());
		guide.findViewById(R.id.btnNext).performClick();
		// The wait lets the toast post before it is read.
		AppDriver.settle(1000, null);
		assertEquals(guide.getString(R.string.select_3_channels), ShadowToast.getTextOfLatestToast());
		// peek leaves the queue as it is, and null means Next started no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(AppDriver.server.calls.contains("channel/book-channels"));

		// The first visible cell was unchosen in the loop above, so tapping it again chooses it.
		cells(rows).get(0).performClick();
		assertEquals("3", count.getText().toString());
		// follow clicks Next and walks on to home, as launch does.
		Activity home = AppDriver.follow(guide, true);
		assertTrue(home instanceof SidebarHomeActivity);
		assertTrue(AppDriver.server.calls.contains("channel/book-channels"));
	}

	/**
	 * A ListView has child views only for the rows on screen, so only those rows' cells are
	 * returned. Rows that are not groups are skipped.
	 */
	private static List<View> cells(ListView rows) {
		List<View> cells = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
					cells.add(((ViewGroup) row).getChildAt(j));
				}
			}
		}
		return cells;
	}
}
