/*
 * Drives the settings screen through its font-size and image-mode dialogs and checks what each
 * choice leaves behind: the label, the stored preference and the check mark. It then fakes a
 * switch from Wi-Fi to mobile data and answers the dialog that follows. choose opens a row's
 * dialog and taps one list row, text reads a label, and network swaps Robolectric's active network
 * and broadcasts the change. Every step waits on AppDriver.settle so that posted work has run
 * before the assertions read state.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Settings, font size and image mode: the choice is kept, shown and marked; leaving Wi-Fi asks for the image mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChoicesTest {

	// Picks a row of the choice list the row's dialog shows; returns that list
	private static ListView choose(Activity settings, int row, int position) {
		// The row's click shows an AlertDialog; the settle lets it be built, so the latest dialog
		// read next is this one and not an older one.
		settings.findViewById(row).performClick();
		AppDriver.settle(100, null);
		// Robolectric's shadow exposes the dialog's content view, which is taken to be the choice
		// list; a dialog with another layout fails this cast.
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// Clicking the child at the same index assumes every row is laid out, so position serves
		// as child index, position and id.
		list.performItemClick(list.getChildAt(position), position, position);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void fontAndImageChoicesAreKeptShownAndMarkedThenLeavingWifiAsksForTheImageMode() throws Exception {
		Activity settings = SettingsScreen.open();
		choose(settings, R.id.fontSettingLine, 3);
		assertEquals("特大", text(settings, R.id.text_size_hint));
		assertEquals(3, PrefsStore.getInt("font_size", -1));
		// Reopening the font dialog shows whether the kept choice, row 3, is the marked one.
		ListView fonts = choose(settings, R.id.fontSettingLine, 3);
		// The check mark is compared by the resource it was created from, since Drawable instances
		// have no useful equality.
		int on = shadowOf(((CheckedTextView) fonts.getChildAt(3)).getCheckMarkDrawable()).getCreatedFromResId();
		assertEquals(R.drawable.keyword_on, on);
		choose(settings, R.id.imageSettingLine, 0);
		assertEquals("不加载图片", text(settings, R.id.image_setting));
		assertEquals(0, PrefsStore.getInt("loading_image", -1));

		// from Wi-Fi to mobile data with images always loaded: the screen asks for the mode
		choose(settings, R.id.imageSettingLine, 1);
		// Wi-Fi is set first so the switch to mobile below is a real change, and the dialog read
		// right after marks what was already showing.
		network(ConnectivityManager.TYPE_WIFI);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		network(ConnectivityManager.TYPE_MOBILE);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog object, not the earlier one, shows the broadcast made the screen ask.
		assertNotEquals(before, ask);
		assertTrue(ask.isShowing());
		ListView modes = (ListView) shadowOf(ask).getView();
		// Settling before the click lets the list's rows be laid out; otherwise getChildAt(2)
		// could be null.
		AppDriver.settle(100, null);
		modes.performItemClick(modes.getChildAt(2), 2, 2);
		// The choice of row 2 must reach both the application's live field and the stored
		// preference.
		assertEquals(2, HipuApplication.getInstance().loadingImageMode);
		assertEquals(2, PrefsStore.getInt("loading_image", -1));
	}

	private static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports a connected NetworkInfo of the given type, the broadcast makes
		// receivers read it again, and the 300 ms settle lets them run.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.settle(300, null);
	}

}
