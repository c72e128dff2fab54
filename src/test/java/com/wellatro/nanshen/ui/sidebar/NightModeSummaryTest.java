package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, list summary and night mode: the toggles are kept; night mode restarts the screen in the night theme. */
@RunWith(RobolectricTestRunner.class)
public class NightModeSummaryTest {

	@Test
	public void summaryToggleIsKeptAndNightModeRestartsSettingsInTheNightTheme() throws Exception {
		Activity settings = SettingsScreen.open();
		boolean summary = PrefsStore.getBoolean("news_list_summary_mode", false);
		settings.findViewById(R.id.toggleSummary).performClick();
		assertEquals(!summary, PrefsStore.getBoolean("news_list_summary_mode", false));

		settings.findViewById(R.id.toggleNightMode).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(PrefsStore.getBoolean("nightMode", false));
		Activity night = AppDriver.next();
		assertTrue(night instanceof SettingsActivity);
		assertEquals(R.style.NightTheme, night.getThemeResId());
		night.findViewById(R.id.toggleNightMode).performClick();
		assertFalse(HipuApplication.getInstance().nightMode);
		assertNotEquals(R.style.NightTheme, AppDriver.next().getThemeResId());
	}
}
