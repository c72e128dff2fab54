/*
 * Launches the app against the test server, builds the explore screen directly and follows its
 * second category into a channel list. That list must show 数码 and must not show 头条. The 数码 row's
 * button must read 已订阅 once the session's user data holds the channel, and the channel must leave
 * the session after a second click.
 */
package com.wellatro.nanshen.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** Jobs 32/33: a category of the explore screen lists its channels (config/channel-categories), which book and unbook. */
@RunWith(RobolectricTestRunner.class)
public class CategoryChannelListTest {

	@Test
	public void exploreCategoryListsItsChannelsThatBookAndUnbook() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(true);
		Activity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		View root = explore.getWindow().getDecorView();
		// Waits for the category names from the server before the list is touched.
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "科技汽车") != null));
		ListView categories = (ListView) explore.findViewById(R.id.categoryListview);
		// Row 1's view is built from the adapter rather than taken from the laid-out children, and
		// 1 is passed as both position and id.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		Activity category = AppDriver.next();
		View list = category.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(list, "数码") != null));
		assertTrue(ViewFinder.text(list, "头条") == null);

		Button book = (Button) ViewFinder.inRow(list, "数码", R.id.btnBook);
		assertEquals("订阅", book.getText().toString());
		book.performClick();
		// The wait covers both the session's channel names and the button label, since each must
		// show the booking.
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("数码")
				&& "已订阅".equals(book.getText().toString())));
		assertEquals("已订阅", book.getText().toString());
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> !SessionManager.getInstance().getCurrentUserData().containsName("数码")));
	}
}
