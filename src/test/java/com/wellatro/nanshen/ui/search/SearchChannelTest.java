/*
 * Walks home's search button to the category screen and then to SearchChannelActivity, all against
 * the test server. It checks that hot words load and that typing one character fills the
 * activity's channelList with two suggestions led by 科技. A submitted keyword must list its news
 * and can be booked and unbooked. A search screen recreated before anything is chosen must keep
 * its input frame visible.
 */
package com.wellatro.nanshen.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SessionManager;

/** The search screen shows hot words, suggests channels while typing, lists a keyword's news and books it. */
@RunWith(RobolectricTestRunner.class)
public class SearchChannelTest {

	@Test
	public void keywordSearchSuggestsListsAndBooks() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		// The category screen is kept because the test later opens the search screen from it a
		// second time.
		Activity category = AppDriver.next();
		category.findViewById(R.id.search_box_container).performClick();
		SearchChannelActivity search = (SearchChannelActivity) AppDriver.next();
		View root = search.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "财经") != null));

		EditText edit = (EditText) search.findViewById(R.id.edtKeyword);
		edit.setText("科");
		// channelList is read straight from the activity, so the wait ends when the suggestions
		// for 科 are stored, whether or not their rows have been drawn.
		assertTrue(AppDriver.settleUntil(() -> search.channelList.size() == 2 && "科技".equals(search.channelList.get(0).channelName)));

		edit.setText("芯片");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "国产新型芯片完成首轮量产测试") != null));
		// This book button belongs to the searched keyword itself, so the session must gain 芯片 as
		// a name.
		Button book = (Button) search.findViewById(R.id.btnBook);
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getCurrentUserData().containsName("芯片")
				&& "已订阅".equals(book.getText().toString())));
		assertEquals("已订阅", book.getText().toString());
		book.performClick();
		assertTrue(AppDriver.settleUntil(() -> !SessionManager.getInstance().getCurrentUserData().containsName("芯片")));

		// opened again and turned before anything is chosen, the screen stays on its search box
		category.findViewById(R.id.search_box_container).performClick();
		// The intent is taken from the shadow application instead of AppDriver.next, so the
		// activity can be built by hand and recreated, as happens on a rotation.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity turned = Robolectric.buildActivity(SearchChannelActivity.class, opened).setup().recreate().get();
		assertEquals(View.VISIBLE, turned.findViewById(R.id.search_input_frame).getVisibility());
	}
}
