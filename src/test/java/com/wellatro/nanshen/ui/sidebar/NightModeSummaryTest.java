/*
 * Toggles two settings on the settings screen opened from home. The summary toggle must flip the
 * stored news_list_summary_mode from whatever it was. Night mode must set nightMode, finish
 * settings and start a new SettingsActivity with NightTheme. Calling home.onResume directly must
 * then finish home and start a replacement in the same theme.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, list summary and night mode: the toggles are kept; night mode restarts settings and then home in the night theme. */
@RunWith(RobolectricTestRunner.class)
public class NightModeSummaryTest {

	@Test
	public void summaryToggleIsKeptAndNightModeRestartsSettingsAndHomeInTheNightTheme() throws Exception {
		AppDriver.startServer();
		SidebarHomeActivity home = (SidebarHomeActivity) AppDriver.launch(true);
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = AppDriver.next();
		// The start value is read first, because the check is only that one click inverts it.
		boolean summary = PrefsStore.getBoolean("news_list_summary_mode", false);
		settings.findViewById(R.id.toggleSummary).performClick();
		assertEquals(!summary, PrefsStore.getBoolean("news_list_summary_mode", false));

		settings.findViewById(R.id.toggleNightMode).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(PrefsStore.getBoolean("nightMode", false));
		Activity night = AppDriver.next();
		assertTrue(night instanceof SettingsActivity);
		assertEquals(R.style.NightTheme, night.getThemeResId());
		assertTrue(HipuApplication.getInstance().nightMode);

		// back on home, it starts again in the night theme
		home.onResume();
		assertTrue(home.isFinishing());
		assertEquals(R.style.NightTheme, AppDriver.next().getThemeResId());
	}
}
