/*
 * Installs a messaging activity for the picker to find, then opens settings from home and taps its
 * recommend row. It picks 信息 and hands the picker's result back to settings. The intent settings
 * then starts must be an ACTION_SEND to that activity, carrying the share link in its text and the
 * share image's file URI.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.Screens;
import com.wellatro.nanshen.ui.sidebar.SettingsActivity;
import com.wellatro.nanshen.util.ShareAppPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings' recommend row, the app picker, and the app's text and share image sent to the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppTest {

	@Test
	public void appIsRecommendedThroughTheChosenApp() throws Exception {
		AppDriver.startServer();
		// Without an installed activity answering the send, the picker would have no 信息 row to
		// pick.
		Screens.install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "信息");
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = Screens.started();
		assertTrue(settings instanceof SettingsActivity);
		settings.findViewById(R.id.recommendUs).performClick();
		Activity picker = Screens.started();
		assertTrue(picker instanceof ShareAppPicker);

		Screens.pick(picker, "信息");
		// The picker's result is delivered to settings, which is what makes settings start the
		// send.
		Screens.returnResult(picker, settings);
		Intent sent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.android.mms.ui.ComposeMessageActivity", sent.getComponent().getClassName());
		// Only the end of the text, the link, is checked.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.chenyue.example/l/share"));
		assertEquals(Uri.parse("file:////sdcard//.nanshen//app_share.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
