/*
 * Opens the channel editor from the side menu, removes rows from the top until the adapter is
 * empty, and leaves with back. The test then waits until three things hold: the editor is
 * finishing, the server has seen channel/unbook-channels, and the session's user has no channels.
 * It asserts the last two again.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** Removing every channel, the last one too, unsubscribes them all and leaves the user with none. */
@RunWith(RobolectricTestRunner.class)
public class UnbookLastChannelTest {

	@Test
	public void removingAllChannelsLeavesNone() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnToggle).performClick();
		AppDriver.settle(1000, null);
		home.findViewById(R.id.btnEdit).performClick();
		Activity edit = AppDriver.next();
		DragSortListView list = (DragSortListView) edit.findViewById(R.id.listview);
		// Removing index 0 works for any count, and the settle after each removal lets it complete
		// before the count is read again.
		while (list.getInputAdapter().getCount() > 0) {
			list.removeItem(0);
			AppDriver.settle(500, null);
		}
		edit.onBackPressed();
		// settleUntil returns whether the whole condition came true; the separate assertions after
		// it show which part failed.
		assertTrue(AppDriver.settleUntil(() -> edit.isFinishing() && AppDriver.server.calls.contains("channel/unbook-channels")
				&& SessionManager.getInstance().getCurrentUserData().getChannels().size() == 0));
		assertTrue(AppDriver.server.calls.contains("channel/unbook-channels"));
		assertEquals(0, SessionManager.getInstance().getCurrentUserData().getChannels().size());
	}
}
