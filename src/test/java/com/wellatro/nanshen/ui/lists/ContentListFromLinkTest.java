package com.wellatro.nanshen.ui.lists;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuService;
import com.wellatro.nanshen.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A channel's list opened from a link: with no account yet, a guest account is made first, then the channel's news show. */
@RunWith(RobolectricTestRunner.class)
public class ContentListFromLinkTest {

	@Test
	public void linkWithoutAccountMakesGuestThenListsChannel() throws Exception {
		AppDriver.startServer();
		// The link carries the channel's id and name as query parameters, and the list is built
		// from nothing else.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nanshen://channel?channelid=103&channelname=%E4%BD%93%E8%82%B2"));
		Activity list = Robolectric.buildActivity(ContentListActivity.class, link).setup().get();
		// Robolectric only records started services, so the service is created from the queued
		// intent and onStartCommand is called by hand. Without this the guest login would never
		// run.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Service service = Robolectric.buildService(HipuService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		View root = list.getWindow().getDecorView();
		assertTrue(AppDriver.settleUntil(() -> ViewFinder.text(root, "马拉松赛报名人数创新高") != null));
		assertTrue(AppDriver.server.calls.contains("user/login-as-guest"));
		assertTrue(ViewFinder.text(root, "体育") != null);
	}
}
