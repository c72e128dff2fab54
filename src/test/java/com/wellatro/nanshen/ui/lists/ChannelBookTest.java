/*
 * From the search screen, opens the 新闻资讯 category and the 旅游 channel's list, where the book button
 * must be visible. Tapping it must both add 旅游 to the user's channels and hide the button. Opening
 * the side menu must then list 旅游 in the channel list that sits in the row holding 头条.
 */
package com.wellatro.nanshen.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SessionManager;

/** The book button of a channel's list subscribes it, and the side menu then shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelBookTest {

	@Test
	public void listBookButtonSubscribesAndMenuShowsIt() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		Activity category = AppDriver.next();
		View root = category.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "新闻资讯") != null));
		((View) ViewFinder.text(root, "新闻资讯").getParent()).performClick();
		// The wait has no condition. It only gives the expanded category time to show its rows
		// before the next lookup.
		AppDriver.settle(500, null);
		((View) ViewFinder.inRow(root, "旅游", R.id.txtCount).getParent()).performClick();
		Activity list = AppDriver.next();
		View book = list.findViewById(R.id.btnBook);
		assertEquals(View.VISIBLE, book.getVisibility());

		book.performClick();
		// Both the subscription and the hidden button are waited for together, so the button's
		// change is not checked before the booking completes.
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("旅游")
				&& book.getVisibility() == View.INVISIBLE));
		assertEquals(View.INVISIBLE, book.getVisibility());
		home.findViewById(R.id.btnToggle).performClick();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.rows((ListView) ViewFinder.inRow(home.getWindow().getDecorView(), "头条", R.id.listView)).contains("旅游")));
	}
}
