/*
 * Builds keyword lists directly from an intent carrying keywords and source_type 3. A keyword with
 * no news must request channel/news-list-for-keyword and then show emptyTip while keeping the book
 * button. A keyword that matches one of the user's channels must hide the book button as soon as
 * setup ends.
 */
package com.wellatro.nanshen.ui.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyword lists: a keyword with no news shows the empty tip; a keyword the user already has as a channel offers no booking. */
@RunWith(RobolectricTestRunner.class)
public class KeywordListRulesTest {

	/**
	 * The same extras are used for both cases, so only the keyword decides which rule applies.
	 */
	static Activity keywordList(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentListActivity.class)
				.putExtra("keywords", keyword).putExtra("source_type", 3);
		return Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
	}

	@Test
	public void emptyKeywordShowsTipAndBookedNameHidesBook() throws Exception {
		AppDriver.startServer();
		// The launch creates the account and its channels, which the booked-name check compares
		// against.
		AppDriver.launch(true);
		Activity none = keywordList("无人机");
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("channel/news-list-for-keyword")));
		assertTrue(AppDriver.settleUntil(() -> none.findViewById(R.id.emptyTip).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, none.findViewById(R.id.btnBook).getVisibility());

		Activity booked = keywordList("体育");
		// This is checked right after setup with no wait, so the button is already hidden when the
		// screen is built.
		assertEquals(View.INVISIBLE, booked.findViewById(R.id.btnBook).getVisibility());
	}
}
