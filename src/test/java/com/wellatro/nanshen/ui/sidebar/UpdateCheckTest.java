/*
 * Opens settings, taps the update check and expects the no-update toast, a config/client-version
 * request and no dialog.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, update check: config/client-version names the app's own version, so it is the latest. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void sameVersionSaysItIsTheLatest() throws Exception {
		Activity settings = SettingsScreen.open();
		// Clearing the recorded calls first means the later check sees a request made by the tap,
		// not by startup.
		AppDriver.server.calls.clear();
		settings.findViewById(R.id.update_check).performClick();
		assertTrue(AppDriver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(settings.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.server.calls.contains("config/client-version"));
		// No dialog at all means no update prompt was shown.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
