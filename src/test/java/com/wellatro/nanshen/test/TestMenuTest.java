/*
 * Walks from home through search, where the hidden word is typed, into settings, whose test row
 * must now be visible, and opens MainTestActivity. Menu rows are then clicked by position: 0 shows
 * the API server, 1 the screen width, 3 sets verbose logging, 5 switches the host and 2 signs out.
 * The positions therefore follow the menu's row order. Sign-out runs last because it removes the
 * session cookie and opens LoginActivity.
 */
package com.wellatro.nanshen.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Logger;
import unnamed.SessionManager;

/** The test menu: the search box's hidden word shows it in settings; its rows show the version and screen, set the log level, switch the API host, sign out. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	private static Activity row(MainTestActivity menu, int position) throws Exception {
		ListView rows = menu.getListView();
		// The child at the index matches the position only while the list is scrolled to the top.
		// AppDriver.next then gives the activity that the row started.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return AppDriver.next();
	}

	@Test
	public void hiddenWordOpensTheTestMenuAndItsRowsAct() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		AppDriver.next().findViewById(R.id.search_box_container).performClick();
		Activity search = AppDriver.next();
		((EditText) search.findViewById(R.id.edtKeyword)).setText("hipu1234test");

		// The hidden word is only typed, never searched, before settings is opened.
		home.findViewById(R.id.btnSetting).performClick();
		View testRow = AppDriver.next().findViewById(R.id.test);
		assertEquals(View.VISIBLE, testRow.getVisibility());
		testRow.performClick();
		MainTestActivity menu = (MainTestActivity) AppDriver.next();

		Activity info = row(menu, 0);
		assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains("current API Server: http://api.server.example/Website/"));
		assertTrue(AppDriver.texts(row(menu, 1).getWindow().getDecorView()).contains("width:"));

		// The activity this row starts is ignored; its effect is read from Logger.level.
		row(menu, 3);
		assertEquals(Log.VERBOSE, Logger.level);

		// the host switch: later requests name a3, and the proxy still brings them to the stand-in
		row(menu, 5);
		info = row(menu, 0);
		assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains("current API Server: http://a3.newsapp.example/Website/"));
		// Clearing first means the wait below sees only requests that loadConfig makes after the
		// switch.
		AppDriver.server.calls.clear();
		HipuApplication.getInstance().loadConfig();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("proxy/open-app-log")));

		assertTrue(row(menu, 2) instanceof LoginActivity);
		assertNull(SessionManager.getInstance().getCookie());
	}
}
