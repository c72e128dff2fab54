package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push without text makes the service poll for the news queued for the device and notify it; from 2 to 6 o'clock it does not poll. */
@RunWith(RobolectricTestRunner.class)
public class PushPollTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void pollNotifiesQueuedNewsOutsideTheNightHours() throws Exception {
		AppDriver.launch(true);
		// The device token is the value from getImei, the same one the app registers as its push
		// alias.
		new URL("http://api.server.example/Website/push/send-news?docid=n003&token=" + HipuApplication.getInstance().getImei())
				.openStream().close();
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

		Device.localHour(3);
		AppDriver.server.calls.clear();
		Device.push("{\"rid\":\"\",\"rtype\":\"news\"}", 1, false);
		Device.runStarted(HipuService.class);
		// A missing call can only be judged after a fixed wait.
		AppDriver.settle(1000, null);
		assertFalse(AppDriver.server.calls.contains("push/push-news-for-android"));

		// The calls list is not cleared, because only the notification is checked from here.
		Device.localHour(10);
		Device.push("{\"rid\":\"\",\"rtype\":\"news\"}", 1, false);
		Device.runStarted(HipuService.class);
		assertTrue(AppDriver.settleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1));
		assertEquals("联赛第十五轮：主队三比一逆转取胜", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
	}
}
