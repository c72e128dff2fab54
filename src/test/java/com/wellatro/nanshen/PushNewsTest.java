/*
 * After launch, a news push for n002 arrives as a message that has not yet been notified. The
 * HipuService it queues fetches the content, stores the item and shows one notification with the
 * push's alert. The notification's intent then opens the article. The article clears the unread
 * state on the server, reads the stored copy without fetching and cancels the notification. Back
 * then starts home.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NewsDatabase;

/** A pushed news item is fetched, stored and notified; the notification opens it without fetching again, and back goes home. */
@RunWith(RobolectricTestRunner.class)
public class PushNewsTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void pushedNewsIsNotifiedThenOpensStoredArticle() throws Exception {
		AppDriver.launch(true);
		// The list is cleared, so only the calls the push causes are counted.
		AppDriver.server.calls.clear();
		Device.push("{\"rid\":\"n002\",\"rtype\":\"news\",\"aps\":{\"alert\":\"芯片量产\",\"sound\":\"default\"}}", 1, false);
		Device.runStarted(HipuService.class);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The stored item is the sign that the service finished, and the notification is checked
		// after it.
		assertTrue(AppDriver.settleUntil(() -> NewsDatabase.getDocMeta("n002") != null));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("芯片量产", shadowOf(n).getContentText().toString());
		assertTrue(AppDriver.server.calls.contains("contents/content"));

		AppDriver.server.calls.clear();
		// The saved intent is what the notification's PendingIntent would start when tapped.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Activity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
		// The wait's result is not checked here, because the next line asserts the same condition.
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("push/clear-unread-for-android"));
		assertTrue(AppDriver.server.calls.contains("push/clear-unread-for-android"));
		// No content fetch is made this time, so the article comes from the database.
		assertFalse(AppDriver.server.calls.contains("contents/content"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		news.onBackPressed();
		AppDriver.settle(500, null);
		// next() takes the activity that back started and builds it.
		assertTrue(AppDriver.next() instanceof SidebarHomeActivity);
	}
}
