/*
 * Opens settings through SettingsScreen and waits for reg_id in the mipush preferences. Turning
 * push off must reach push/enable-push-for-android, store enable_push false and remove reg_id.
 * Turning it on again stores true and brings reg_id back at once. The sound toggle must store the
 * inverse of the application's mutePushSound.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, push and its sound: the push toggle tells the server and resets or registers push; the sound toggle mutes. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

	@Test
	public void pushToggleTellsTheServerAndResetsOrRegistersPushSoundToggleMutes() throws Exception {
		Activity settings = SettingsScreen.open();
		Context app = RuntimeEnvironment.getApplication();
		// Waits for registration to store reg_id before push is toggled off.
		AppDriver.settleUntil(() -> app.getSharedPreferences("mipush", 0).contains("reg_id"));
		// Clearing the call log means the following contains check can only see the call made by
		// this toggle.
		AppDriver.server.calls.clear();
		settings.findViewById(R.id.togglePush).performClick();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("push/enable-push-for-android")));
		// Each read uses the default opposite to the expected value, so a missing key fails the
		// check.
		assertFalse(PrefsStore.getBoolean("enable_push", true));
		assertNull(app.getSharedPreferences("mipush", 0).getString("reg_id", null));

		settings.findViewById(R.id.togglePush).performClick();
		assertTrue(PrefsStore.getBoolean("enable_push", false));
		assertTrue(app.getSharedPreferences("mipush", 0).contains("reg_id"));

		boolean muted = HipuApplication.getInstance().mutePushSound;
		settings.findViewById(R.id.togglePushSound).performClick();
		// The default passed is the old muted value, so only a stored inverse passes.
		assertEquals(!muted, PrefsStore.getBoolean("mute_push_sound", muted));
	}
}
