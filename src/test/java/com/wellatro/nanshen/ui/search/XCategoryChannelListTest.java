/*
 * Opens the category tabs from home's search button and waits until the category names have drawn
 * and the server has seen appx/channel-recommendation. Clicking the parent of the 科技汽车 label shows
 * that category's channels. The 数码 row's button books the channel and then unbooks it. The unbook
 * is checked in three places: the session, the call log (channel/unbook-channels) and the button
 * label.
 */
package com.wellatro.nanshen.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** Home's search button opens the category tabs; a category's channel is booked and unbooked there. */
@RunWith(RobolectricTestRunner.class)
public class XCategoryChannelListTest {

	@Test
	public void categoryTabsListChannelsThatBookAndUnbook() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		Activity screen = AppDriver.next();
		View root = screen.getWindow().getDecorView();
		// Both conditions are awaited together, because the recommendation call and the drawn
		// names come from separate requests.
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "科技汽车") != null
				&& AppDriver.server.calls.contains("appx/channel-recommendation")));
		assertTrue(AppDriver.server.calls.contains("appx/channel-recommendation"));

		((View) ViewFinder.text(root, "科技汽车").getParent()).performClick();
		// A fixed wait lets the tapped category's channel rows load before the 数码 row is searched
		// for.
		AppDriver.settle(500, null);
		Button book = (Button) ViewFinder.inRow(root, "数码", R.id.btnBook);
		assertEquals("订阅", book.getText().toString());
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("数码")
				&& "已订阅".equals(book.getText().toString())));
		assertEquals("已订阅", book.getText().toString());

		book.performClick();
		// All three signs of the unbook are awaited together, so the assertions that follow can't
		// race the request or the label refresh.
		assertTrue(AppDriver.settleUntil(() -> !SessionManager.getInstance().getCurrentUserData().containsName("数码")
				&& AppDriver.server.calls.contains("channel/unbook-channels") && !"已订阅".equals(book.getText().toString())));
		assertTrue(AppDriver.server.calls.contains("channel/unbook-channels"));
		assertFalse("已订阅".equals(book.getText().toString()));
	}
}
