/*
 * Creates files of known sizes under the image directory and the internal files directory, then
 * checks the settings screen's cache size label and its clear action. With sizes of 3, 2 and 1
 * megabytes the label must read 6M. Clearing must delete the image and the users file, and the
 * label then reads 0M. A newly opened settings screen counts the 1M file that stays and reads 1M.
 */
package com.wellatro.nanshen.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import unnamed.StorageUtil;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, cache: its size in megabytes; clearing deletes the users' files, the images and the files at the root, and a new count shows what is left. */
@RunWith(RobolectricTestRunner.class)
public class CacheSettingsTest {

	@Test
	public void clearingDeletesUserFilesAndImagesAndTheSizeDropsToWhatIsLeft() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		File image = file(StorageUtil.getImageDir() + "/cached_o", 3);
		File userData = file(StorageUtil.getInternalFilesDir() + "/users/1/101", 2);
		File kept = file(StorageUtil.getInternalFilesDir() + "/10001/n001", 1);

		Activity settings = open(home);
		// The label is filled after the screen opens, so the test waits until it is shown and
		// reads 6M, the 3 + 2 + 1 megabytes just written.
		assertTrue(AppDriver.settleUntil(() -> "6M".equals(size(settings))));
		settings.findViewById(R.id.clear_cache_container).performClick();
		// Right after clearing, the label reads 0M even though the 1M file under 10001 remains;
		// only the count made when settings opens again reflects it.
		assertTrue(AppDriver.settleUntil(() -> "0M".equals(size(settings)) && !image.exists() && !userData.exists()));
		assertFalse(userData.exists());
		assertTrue(kept.exists());

		settings.finish();
		Activity again = open(home);
		assertTrue(AppDriver.settleUntil(() -> "1M".equals(size(again))));
	}

	private static Activity open(Activity home) throws Exception {
		home.findViewById(R.id.btnSetting).performClick();
		return AppDriver.next();
	}

	private static String size(Activity settings) {
		TextView label = (TextView) settings.findViewById(R.id.cache_size);
		// A hidden label counts as no value yet, so the waits only match a size that is on screen.
		return label.isShown() ? label.getText().toString() : "";
	}

	private static File file(String path, int megabytes) throws Exception {
		File f = new File(path);
		// Parent directories are made first, because RandomAccessFile in rw mode creates the file
		// but not its folders.
		f.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			// setLength makes the file exactly this size without writing content; 3 megabytes is
			// 3145728 bytes, and the long factor keeps the product in long arithmetic.
			out.setLength(megabytes * 1024L * 1024L);
		}
		assertEquals(megabytes * 1024L * 1024L, f.length());
		return f;
	}
}
