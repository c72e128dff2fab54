/*
 * Opens the add-keyword and edit screens directly for channel 102, after a launch, instead of
 * going through the menus. Picking 芯片, which the channel already has, and pressing 完成 must leave
 * the edit screen listing 芯片,手机, with 芯片 only once.
 */
package com.wellatro.nanshen.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a keyword the channel already has keeps it once. */
@RunWith(RobolectricTestRunner.class)
public class KeywordAlreadyThereTest {

	static Activity open(Class<? extends Activity> type) {
		// Both screens get the channel through the channelid extra, passed as the string 102.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("channelid", "102");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void addingAKeywordAlreadyThereKeepsItOnce() throws Exception {
		AppDriver.startServer();
		// The launched activity is unused; the launch runs so the screens below start inside a
		// launched app.
		AppDriver.launch(true);
		Activity add = open(ChannelKeywordAddActivity.class);
		((EditText) add.findViewById(R.id.edtKeyword)).setText("芯片");
		ListView found = (ListView) add.findViewById(R.id.listview);
		// Typing 芯片 must give one search hit, and clicking it picks the keyword the channel
		// already subscribes to.
		assertTrue(AppDriver.settleUntil(() -> found.getAdapter().getCount() == 1));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		ChannelKeywordsTest.click(add, "完成");
		assertTrue(AppDriver.settleUntil(add::isFinishing));

		// Opened new, so it reads the keywords as they stand after the add screen finished.
		Activity edit = open(ChannelEditActivity.class);
		assertTrue(AppDriver.settleUntil(() -> ((LinearLayout) edit.findViewById(R.id.subscribed_container)).getChildCount() > 0));
		assertEquals("芯片,手机,", ChannelKeywordsTest.keywords(edit));
	}
}
