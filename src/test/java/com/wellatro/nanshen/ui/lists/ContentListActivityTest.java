/*
 * Opens the 体育 channel from the search screen's category list and checks that its news list shows
 * that channel's headline and not one from another channel. It also checks that refresh sends
 * channel/news-list-for-channel and that back finishes the screen. A second ContentListActivity,
 * built from the same intent and recreated as after a rotation, must hold exactly one child in
 * fragment_container.
 */
package com.wellatro.nanshen.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A channel's row opens its news list, which refreshes and goes back. */
@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {

	@Test
	public void channelRowOpensItsNewsList() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		Activity category = AppDriver.next();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(category.getWindow().getDecorView(), "体育") != null));
		((View) ViewFinder.inRow(category.getWindow().getDecorView(), "体育", R.id.txtCount).getParent()).performClick();
		Activity list = AppDriver.next();
		View root = list.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "马拉松赛报名人数创新高") != null));
		// A headline that is not from this channel must be absent, which shows the list is limited
		// to 体育.
		assertTrue(ViewFinder.text(root, "全市地铁新线今日开通运营") == null);

		// The log is cleared so the wait below can only be satisfied by the refresh's own request.
		AppDriver.server.calls.clear();
		list.findViewById(R.id.btnRefresh).performClick();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("channel/news-list-for-channel")));
		list.findViewById(R.id.button_back).performClick();
		assertTrue(list.isFinishing());

		// turned, the screen keeps one news list
		Activity turned = Robolectric.buildActivity(ContentListActivity.class, list.getIntent()).setup().recreate().get();
		AppDriver.settle(500, null);
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
	}
}
