/*
 * Goes from home's search button to the category screen, opens the 科技 channel list, then its
 * keyword editor. Subscribed keywords are read as the container's texts joined by commas. Taking
 * out 手机 and leaving with back must return RESULT_OK. 无人机 is added through the add screen's
 * result, and 恢复默认 brings back 芯片,手机. The static helpers are shared with KeywordAlreadyThereTest.
 */
package com.wellatro.nanshen.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsStore;

/** A channel list's edit button shows the channel's keywords; one is taken out, a searched one added, then the channel is reset. */
@RunWith(RobolectricTestRunner.class)
public class ChannelKeywordsTest {

	static String keywords(Activity edit) {
		// Every text ends in a newline, as the trailing commas in the expected values show, so two
		// keywords read "芯片,手机,".
		return AppDriver.texts(edit.findViewById(R.id.subscribed_container)).replace('\n', ',');
	}

	static void click(Activity screen, String text) {
		// Throws NullPointerException when no visible view shows the text.
		ViewFinder.text(screen.getWindow().getDecorView(), text).performClick();
	}

	/** Opens the edit screen from the list, as its edit button does. */
	static Activity openEdit(Activity list) throws Exception {
		list.findViewById(R.id.btnEditChannel).performClick();
		Activity edit = AppDriver.next();
		// The keywords fill in after the screen opens, so the container is waited on until it has
		// children.
		assertTrue(AppDriver.settleUntil(() -> ((LinearLayout) edit.findViewById(R.id.subscribed_container)).getChildCount() > 0));
		return edit;
	}

	@Test
	public void keywordsAreTakenOutAddedAndReset() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		Activity category = AppDriver.next();
		// Once 科技 shows, the view holding its row's txtCount is found, and that view's parent is
		// clicked as the row.
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(category.getWindow().getDecorView(), "科技") != null));
		((View) ViewFinder.inRow(category.getWindow().getDecorView(), "科技", R.id.txtCount).getParent()).performClick();
		Activity list = AppDriver.next();

		Activity edit = openEdit(list);
		assertEquals("芯片,手机,", keywords(edit));
		assertTrue(ViewFinder.text(edit.findViewById(R.id.available_container), "人工智能") != null);
		((View) ViewFinder.text(edit.findViewById(R.id.subscribed_container), "手机").getParent()).performClick();
		// The removal is checked by reopening the editor from the same list, not by reading this
		// screen.
		edit.onBackPressed();
		assertTrue(AppDriver.settleUntil(edit::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		Activity again = openEdit(list);
		assertEquals("芯片,", keywords(again));
		click(again, "添加关键词");
		Activity add = AppDriver.next();
		EditText word = (EditText) add.findViewById(R.id.edtKeyword);
		// acme1234test is typed only to show that this field also turns on enableTestUI; the real
		// search word replaces it.
		word.setText("acme1234test");
		assertTrue(PrefsStore.getBoolean("enableTestUI", false));
		word.setText("无人机");
		ListView found = (ListView) add.findViewById(R.id.listview);
		// Exactly one hit must load for 无人机 before its row is clicked.
		assertTrue(AppDriver.settleUntil(() -> found.getAdapter().getCount() == 1));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		click(add, "完成");
		assertTrue(AppDriver.settleUntil(add::isFinishing));
		// Robolectric does not deliver activity results on its own, so the add screen's
		// started-for-result intent is handed back to the editor as RESULT_OK.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(AppDriver.settleUntil(() -> "芯片,无人机,".equals(keywords(again))));

		// 恢复默认 finishes the editor, and a new editor opened from the list shows the defaults
		// again.
		click(again, "恢复默认");
		assertTrue(AppDriver.settleUntil(again::isFinishing));
		assertEquals("芯片,手机,", keywords(openEdit(list)));
	}
}
