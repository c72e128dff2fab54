/*
 * Runs a first launch with launch(false) and expects it to end on UserGuideAddChannelActivity
 * after passing every side screen. Each answer must be recorded in PrefsStore: the slides flag, an
 * add_channel_tip of 6, the network warning and the app recommendation. The test then looks for
 * the INSTALL_SHORTCUT broadcast among all broadcasts the app sent and checks that its target is
 * UserGuideActivity marked isShortcut. Finally it checks that a guest login reached the server.
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellatro.nanshen.AppDriver;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsStore;

/** The first run's side screens: intro slides, shortcut, network warning on mobile data, app recommendation. */
@RunWith(RobolectricTestRunner.class)
public class GuideSideScreensTest {

	@BeforeClass
	public static void server() {
		// The server is started once for the class, so its call log is shared by everything the
		// test does.
		AppDriver.startServer();
	}

	@Test
	public void firstRunPassesTheSideScreensAndRecordsTheAnswers() throws Exception {
		assertTrue(AppDriver.launch(false) instanceof UserGuideAddChannelActivity);
		assertTrue(PrefsStore.getBoolean("guide_slide_showed"));
		assertEquals(6, PrefsStore.getInt("add_channel_tip", 0));
		assertTrue(PrefsStore.getBoolean("Network_Connection_Warning"));
		assertTrue(PrefsStore.getBoolean("app_recommended_in_guide"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.stream().filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.findFirst().get();
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(UserGuideActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.getBooleanExtra("isShortcut", false));
		assertTrue(AppDriver.server.calls.contains("user/login-as-guest"));
	}
}
