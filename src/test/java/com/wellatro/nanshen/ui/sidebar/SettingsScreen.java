/*
 * Starts the stub server, launches home, taps its settings button and returns the activity that
 * tap started once 300 ms of posted work has run.
 */
package com.wellatro.nanshen.ui.sidebar;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

/** Reaches the settings screen as the user does: launcher, home, the side menu's settings button. */
public final class SettingsScreen {

	public static Activity open() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(true).findViewById(R.id.btnSetting).performClick();
		Activity settings = AppDriver.next();
		AppDriver.settle(300, null);
		return settings;
	}
}
