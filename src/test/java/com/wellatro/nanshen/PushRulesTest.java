/*
 * Walks several pushes through the app's push receiver in one test. A channel push, and a news
 * push whose alias names another device, start no service. A message_type 0 push already notified
 * opens NewsActivity at once. Type 1 news then notifies with the default sound at 10 o'clock, and
 * silently at 22 o'clock or once mutePushSound is set.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.wellatro.nanshen.ui.content.NewsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which pushes notify and how: only news for this device; a tapped one opens at once; no sound from 21 o'clock or when muted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	private static String news(String docid, String alert) {
		// The alert goes in without escaping, so it must contain no quotes or backslashes.
		return "{\"rid\":\"" + docid + "\",\"rtype\":\"news\",\"aps\":{\"alert\":\"" + alert + "\",\"sound\":\"default\"}}";
	}

	// the notification showing that text, once the service has shown it
	private static Notification notified(NotificationManager nm, String alert) {
		// The notification is shown by the service, so the queued starts have to run first.
		Device.runStarted(HipuService.class);
		// The one-element array lets the lambda hand its match back.
		Notification[] found = new Notification[1];
		assertTrue(AppDriver.settleUntil(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// String.valueOf turns a missing content text into a string, so equals never sees
				// null. Earlier notifications stay in the list, so the match is by text.
				if (alert.equals(String.valueOf(shadowOf(n).getContentText()))) {
					found[0] = n;
				}
			}
			return found[0] != null;
		}));
		return found[0];
	}

	@Test
	public void payloadTypesSilentHoursAndMute() throws Exception {
		AppDriver.launch(true);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = app.getSystemService(NotificationManager.class);

		// not news, or for another device: nothing starts
		Device.push("{\"rid\":\"n004\",\"rtype\":\"channel\",\"aps\":{\"alert\":\"a\"}}", 1, false);
		// This is sent directly because Device.push sets no alias extra.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra("payload", news("n004", "b")).putExtra("alias", "another-device"));
		AppDriver.settle(100, null);
		// A null result means neither push queued any service.
		assertNull(shadowOf(app).getNextStartedService());

		// already tapped in the system's notification: the article opens
		Device.push(news("n004", "c"), 0, true);
		// The activity starts straight from the receiver, with no service in between.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
		// Articles opened from a tapped push carry source_type 10.
		assertEquals(10, opened.getIntExtra("source_type", 0));

		Device.localHour(10);
		Device.push(news("n005", "d"), 1, false);
		assertTrue((notified(nm, "d").defaults & Notification.DEFAULT_SOUND) != 0);

		Device.localHour(22);
		Device.push(news("n006", "e"), 1, false);
		Notification late = notified(nm, "e");
		assertNull(late.sound);
		assertEquals(0, late.defaults & Notification.DEFAULT_SOUND);

		Device.localHour(10);
		// The flag stays set on the application instance for the rest of the test.
		HipuApplication.getInstance().mutePushSound = true;
		Device.push(news("n007", "f"), 1, false);
		assertNull(notified(nm, "f").sound);
	}
}
