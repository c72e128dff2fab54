package com.wellatro.nanshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.net.URL;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At start the app registers with the push service under its device token and binds that token on the news API. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void startRegistersAndBindsTheToken() throws Exception {
		AppDriver.launch(true);
		String token = HipuApplication.getInstance().getImei();
		// The push client keeps its state in the "mipush" preferences file.
		SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("mipush", 0);
		assertNotNull(push.getString("reg_id", null));
		assertEquals(token, push.getString("alias", null));
		assertTrue(AppDriver.server.calls.contains("push/binding-token-for-android"));
		assertTrue(AppDriver.server.calls.contains("push/enable-push-for-android"));
		// the news API can now send news to that token
		String reply = new String(new URL("http://api.server.example/Website/push/send-news?docid=n001&token=" + token)
				.openStream().readAllBytes(), "UTF-8");
		assertEquals(0, new JSONObject(reply).getInt("code"));
	}
}
