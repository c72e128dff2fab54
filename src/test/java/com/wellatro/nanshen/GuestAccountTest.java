package com.wellatro.nanshen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.wellatro.nanshen.ui.content.NewsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Account2;

/** A news link opened before any account exists makes the guest account in the background and announces it. */
@RunWith(RobolectricTestRunner.class)
public class GuestAccountTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void linkWithoutAccountCreatesTheGuestAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(NewsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nanshen://news?docid=n001"))).setup();
		Device.runStarted(HipuService.class);
		assertTrue(AppDriver.settle(5000, () -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if ("com.wellatro.create_account".equals(sent.getAction())) {
					return sent.getBooleanExtra("success", false);
				}
			}
			return false;
		}));
		assertTrue(Account2.load().userId > 0);
		assertTrue(AppDriver.server.calls.contains("user/login-as-guest"));
	}
}
