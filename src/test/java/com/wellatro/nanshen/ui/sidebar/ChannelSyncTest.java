/*
 * Checks that opening the side menu fetches the user's channels again. The test books 旅游 from a
 * recommended-channel card in the home list and waits for the session to load. It then books 冬奥
 * over HTTP with the session cookie, so the app has not seen that booking. Opening the menu must
 * make exactly one more get-user-channels call and show both channels, and clicking 冬奥 must show
 * the empty-channel tip.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Channel;
import unnamed.SessionManager;
import unnamed.Task;
import unnamed.UserRef;

/**
 * After a channel is booked from the list, opening the menu fetches the user's channels and shows them as the
 * stand-in holds them (with one booked elsewhere); a channel without news shows the empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSyncTest {

	@BeforeClass
	public static void server() {
		// Runs once before the single test of this class.
		AppDriver.startServer();
	}

	@Test
	public void openingTheMenuSyncsTheChannels() throws Exception {
		SidebarHomeActivity home = (SidebarHomeActivity) AppDriver.launch(true);
		NewsListView list = (NewsListView) home.findViewById(R.id.listView1);
		assertTrue(AppDriver.settleUntil(() -> !NewsListView.getDisplayItems(list).isEmpty()));
		AppDriver.settle(500, null);

		// book the recommended channel 旅游 from its card in the list
		for (int i = 0; i < NewsListView.getDisplayItems(list).size(); i++) {
			Task task = (Task) NewsListView.getDisplayItems(list).get(i);
			// Type 1 rows carry a UserRef as their data; a fresh row view is built from the
			// adapter for the matching position and its book button clicked, so the row need not
			// be on screen.
			if (task.type == 1 && "旅游".equals(((UserRef) task.data).name)) {
				NewsListView.getListAdapter(list).getView(i, null, list.getRefreshableView()).findViewById(R.id.btnBook).performClick();
			}
		}
		// Booking completes asynchronously; the session must have loaded before its cookie is used
		// below.
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().isLoaded));
		// another device books a keyword channel
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.server.example/Website/channel/book-channels?channel_name="
				+ URLEncoder.encode("冬奥", "UTF-8")).openConnection();
		// Sends the app's session cookie so the booking is made for the user the app is signed in
		// as.
		http.setRequestProperty("Cookie", SessionManager.getInstance().getCookie());
		assertEquals(200, http.getResponseCode());

		// Counting calls before and after the toggle isolates the sync caused by opening the menu.
		int syncs = Collections.frequency(AppDriver.server.calls, "channel/get-user-channels");
		home.findViewById(R.id.btnToggle).performClick();
		ListView menu = (ListView) home.findViewById(R.id.listView);
		assertTrue(AppDriver.settleUntil(() -> names(menu).contains("冬奥")));
		assertEquals(syncs + 1, Collections.frequency(AppDriver.server.calls, "channel/get-user-channels"));
		assertTrue(names(menu).contains("旅游"));

		// the keyword channel has no news yet: the empty tip
		int row = names(menu).indexOf("冬奥");
		// performItemClick needs a view, so one is built from the adapter for the row found by
		// name.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
		View empty = home.findViewById(R.id.emptyTip);
		assertTrue(AppDriver.settleUntil(() -> empty.getVisibility() == View.VISIBLE));
		assertEquals(home.getString(R.string.empty_chn_news), ((TextView) home.findViewById(R.id.txtEmpty)).getText().toString());
	}

	private static List<String> names(ListView menu) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			// Items that are not Channel objects stay in the list as null so indexes match adapter
			// positions, which the item click relies on.
			names.add(item instanceof Channel ? ((Channel) item).channelName : null);
		}
		return names;
	}
}
