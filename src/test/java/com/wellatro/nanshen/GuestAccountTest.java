/*
 * Opens a news deep link with no account saved and runs the HipuService it queued. It then waits
 * for the "com.wellatro.create_account" broadcast. Afterwards it checks the saved guest account
 * and the guest login call, and waits for the article's HTML to reach the web view.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.NewsContentLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Account2;

/** A news link opened before any account exists makes the guest account in the background, announces it and shows the article. */
@RunWith(RobolectricTestRunner.class)
public class GuestAccountTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void linkWithoutAccountCreatesTheGuestAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The link names the document n001.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("nanshen://news?docid=n001"))).setup().get();
		Device.runStarted(HipuService.class);
		assertTrue(AppDriver.settleUntil(() -> {
			// The list holds every broadcast sent so far. The first create_account one decides,
			// and a failed one keeps the wait going until the limit.
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if ("com.wellatro.create_account".equals(sent.getAction())) {
					return sent.getBooleanExtra("success", false);
				}
			}
			return false;
		}));
		assertTrue(Account2.load().userId > 0);
		assertTrue(AppDriver.server.calls.contains("user/login-as-guest"));
		// the article it links to shows all the same
		WebView web = NewsContentLayout.getWebView((NewsContentLayout) news.viewSwitcher.getCurrentView());
		assertTrue(AppDriver.settleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
				&& shadowOf(web).getLastLoadDataWithBaseURL().data.contains("新线全长二十八公里")));
	}
}
