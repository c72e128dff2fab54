/*
 * Copies the server data tree to a temporary directory and replaces the version "010902" in its
 * config.json with "020000". It then points the newsapi.data property at the copy and starts the
 * server. A first launch lands on the user guide with an update dialog, which is declined before
 * home opens. From settings, the update check must show a second dialog with the release text.
 * Accepting it starts an ACTION_VIEW to the download page.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Update check against a stand-in whose newest version is above the app's: the first launch and settings offer the update. */
@RunWith(RobolectricTestRunner.class)
public class NewerVersionTest {

	@Test
	public void newerVersionOffersTheUpdateAtFirstLaunchAndFromSettings() throws Exception {
		Path data = Files.createTempDirectory("newsapi");
		// Files.walk visits a directory before its contents, so each folder is created before any
		// file is copied into it.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// The part of the path below the source data root is placed below the temporary
				// copy.
				Path to = data.resolve(Paths.get("stubs/server/data").relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to);
				}
			}
		}
		Path config = data.resolve("config.json");
		// Only the quoted literal "010902" is replaced; if the file holds the version in any other
		// form nothing changes.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("\"010902\"", "\"020000\"").getBytes("UTF-8"));
		// Set before startServer so the server starts on the copied data.
		System.setProperty("newsapi.data", data.toString());
		AppDriver.startServer();

		Activity guide = AppDriver.launch(true);
		assertTrue(guide instanceof UserGuideActivity);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity home = AppDriver.follow(guide, true);

		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = AppDriver.next();
		settings.findViewById(R.id.update_check).performClick();
		// getLatestAlertDialog keeps returning the declined dialog until a new one is shown, so
		// the wait is for a different instance.
		assertTrue(AppDriver.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了若干问题，阅读更流畅。", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short settle lets the click start the view intent before it is read.
		AppDriver.settle(200, null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.news-app.example/download", view.getDataString());
	}
}
