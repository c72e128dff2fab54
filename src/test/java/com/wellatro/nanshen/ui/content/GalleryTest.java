/*
 * Taps image 1 of an article to open its gallery, then checks the indicator and that each page's
 * image loads to a non-empty file. It checks that paging updates the indicator and that the bar's
 * save button copies the image into DCIM and sends a media-scanner broadcast. Finally it checks
 * that share starts a chooser wrapping an ACTION_SEND with a stream. The page helper finds pager
 * children by the tag holding their index, not by their child position.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's image opens the gallery of its images, loaded through the stand-in; page change, save and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void imageTapOpensGalleryThenPageSaveShare() throws Exception {
		AppDriver.startServer();
		SlideViewActivity gallery = (SlideViewActivity) Reader.tapImage(Reader.open("国产新型芯片完成首轮量产测试"), 1);
		TextView indicator = (TextView) gallery.findViewById(R.id.indexIndicator);
		assertEquals("2/2", indicator.getText().toString());
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager1);
		SlideViewItem second = page(pager, 1);
		// normalLoaded is awaited before the progress view and the image file are checked.
		AppDriver.settleUntil(() -> second.normalLoaded);
		assertEquals(View.GONE, second.progress.getVisibility());
		assertTrue(new File(second.imagePath).length() > 0);

		pager.setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
		SlideViewItem first = page(pager, 0);
		AppDriver.settleUntil(() -> first.normalLoaded);
		// the bar: back, save, share
		List<ImageButton> bar = Reader.all(gallery.findViewById(R.id.assist_function_container), ImageButton.class, new ArrayList<>());
		bar.get(1).performClick();
		// Only one file is expected in DCIM, so saved[0] is the copy, compared by length with the
		// cached image of the current page.
		File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles();
		assertEquals(new File(first.imagePath).length(), saved[0].length());
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent must be the media scan for the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

		bar.get(2).performClick();
		// The started intent is a chooser, and its EXTRA_INTENT holds the send intent that is
		// checked.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Returns the child whose tag equals the index boxed as an Integer, or null when that page is
	 * not among the pager's current children.
	 */
	static SlideViewItem page(ViewPager pager, int index) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
				return (SlideViewItem) pager.getChildAt(i);
			}
		}
		return null;
	}
}
