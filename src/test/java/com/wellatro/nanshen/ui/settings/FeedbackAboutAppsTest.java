/*
 * Goes through three settings entries opened from SettingsScreen.open. Feedback must refuse empty
 * text with a toast, send filled text exactly once as proxy/feedback and then finish. Text holding
 * & and = must reach the server unchanged. About must add the user id to the version text only
 * after a long press, and app recommendations must list, store and open the server's apps.
 */
package com.wellatro.nanshen.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.sidebar.SettingsScreen;

import unnamed.FriendApp;
import unnamed.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, feedback, about and app recommendations. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutAppsTest {

	@Test
	public void feedbackIsSentAboutShowsTheUidAndRecommendedAppsAreKeptAndOpened() throws Exception {
		Activity settings = SettingsScreen.open();
		// Clearing the log makes the proxy/feedback counts below exact.
		AppDriver.server.calls.clear();

		settings.findViewById(R.id.feedback).performClick();
		Activity feedback = AppDriver.next();
		feedback.findViewById(R.id.btnSend).performClick();
		assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edtFeedback)).setText("夜间模式下字太暗");
		feedback.findViewById(R.id.btnSend).performClick();
		assertTrue(AppDriver.settleUntil(() -> feedback.isFinishing()
				&& feedback.getString(R.string.feedback_send_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(feedback.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
		// The calls are counted rather than checked with contains, so a double send also fails.
		assertEquals(1, AppDriver.server.calls.stream().filter("proxy/feedback"::equals).count());
		// a feedback holding "&" and "=" reaches the server whole
		settings.findViewById(R.id.feedback).performClick();
		Activity again = AppDriver.next();
		((EditText) again.findViewById(R.id.edtFeedback)).setText("字号&颜色=默认");
		again.findViewById(R.id.btnSend).performClick();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.stream().filter("proxy/feedback"::equals).count() == 2));
		int sent = AppDriver.server.calls.lastIndexOf("proxy/feedback");
		// The index of the last feedback call in calls is shifted by the size difference, lining
		// the two logs up at their last entries. With 10 sent bodies and 8 calls, call 5 maps to
		// body 7.
		assertEquals("字号&颜色=默认", AppDriver.server.sent.get(AppDriver.server.sent.size() - AppDriver.server.calls.size() + sent).getString("feedback"));

		settings.findViewById(R.id.about).performClick();
		TextView version = (TextView) AppDriver.next().findViewById(R.id.txtVersion);
		assertFalse(version.getText().toString().contains("UID"));
		// The version text must gain the user id only through this long press.
		version.performLongClick();
		assertTrue(version.getText().toString().endsWith(" UID:" + SessionManager.getInstance().getAccount().userId));

		settings.findViewById(R.id.app_recommendation).performClick();
		Activity apps = AppDriver.next();
		assertTrue(AppDriver.settleUntil(() -> AppDriver.texts(apps.getWindow().getDecorView()).contains("随手记账")));
		// The test waits for the list to be stored, not only shown, so loadRecommendedApps returns
		// non-null.
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().loadRecommendedApps() != null));
		FriendApp[] kept = SessionManager.getInstance().loadRecommendedApps();
		assertEquals(2, kept.length);
		// The stored order is checked through its first entry.
		assertEquals("晴雨天气", kept[0].title);
		ListView list = (ListView) apps.findViewById(R.id.appList);
		// The second row must open its link as an ACTION_VIEW intent.
		list.getChildAt(1).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/ledger", open.getDataString());
	}
}
