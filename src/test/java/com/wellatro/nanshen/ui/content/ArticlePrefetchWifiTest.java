/*
 * Checks that, with the shadowed ConnectivityManager reporting a connected Wi-Fi network, the app
 * requests contents/content exactly twice and stores content for document n024. The network is set
 * and announced before the server starts and the app launches, so the app already sees Wi-Fi at
 * its first check.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatro.nanshen.AppDriver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.NewsDatabase;

/** The prefetch goes on after its first batch on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePrefetchWifiTest {

	@Test
	public void onWifiTheNextBatchFollows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is made a connected Wi-Fi one before launch, and the connectivity
		// broadcast announces it to any receiver registered for that action.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.startServer();
		AppDriver.launch(true);
		AppDriver.settleUntil(() -> Collections.frequency(AppDriver.server.calls, "contents/content") == 2
				&& NewsDatabase.getDocContent("n024").content != null);
		// The extra second of settling shows that no third batch follows, because the count must
		// still be exactly two afterwards.
		AppDriver.settle(1000, null);
		assertEquals(2, Collections.frequency(AppDriver.server.calls, "contents/content"));
		assertTrue(NewsDatabase.getDocContent("n024").content.contains("title"));
	}
}
