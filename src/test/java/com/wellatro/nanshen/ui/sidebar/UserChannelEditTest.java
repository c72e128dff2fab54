package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the menu's edit button opens my channels; the first row moved to the end and a removed row are kept, and the menu shows them so. */
@RunWith(RobolectricTestRunner.class)
public class UserChannelEditTest {

	/** The channel names the side menu lists, in order. */
	static String menuRows(Activity home) {
		return ViewFinder.rows((ListView) ViewFinder.inRow(home.getWindow().getDecorView(), "体育", R.id.listView));
	}

	@Test
	public void movedAndRemovedChannelsAreKept() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnToggle).performClick();
		assertTrue(AppDriver.settle(5000, () -> menuRows(home).contains("头条,热点,科技,")));
		home.findViewById(R.id.btnEdit).performClick();
		Activity edit = AppDriver.next();
		DragSortListView list = (DragSortListView) edit.findViewById(R.id.listview);
		int last = list.getInputAdapter().getCount() - 1;
		assertEquals("头条", AppDriver.texts(list.getInputAdapter().getView(0, null, list)).trim());

		list.moveItem(0, last);
		list.removeItem(0);
		AppDriver.settle(1000, null);
		edit.onBackPressed();
		assertTrue(AppDriver.settle(5000, edit::isFinishing));
		assertTrue(AppDriver.server.calls.contains("channel/reorder-channels"));
		assertTrue(AppDriver.server.calls.contains("channel/unbook-channels"));
		home.findViewById(R.id.btnToggle).performClick();
		home.findViewById(R.id.btnToggle).performClick();
		assertTrue(AppDriver.settle(5000, () -> menuRows(home).contains("科技,体育,财经,娱乐,汽车,健康,头条,")));
		assertTrue(!menuRows(home).contains("热点"));
	}
}
