package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

/** Job 28: an article's image opens the gallery of its images, loaded through the stand-in; swipe, save and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void imageTapOpensGalleryThenSwipeSaveShare() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("国产新型芯片完成首轮量产测试");
		SlideViewActivity gallery = (SlideViewActivity) Reader.tapImage(news, 1);
		TextView indicator = (TextView) gallery.findViewById(R.id.indexIndicator);
		assertEquals("2/2", indicator.getText().toString());
		assertEquals("国产新型芯片完成首轮量产测试", ((TextView) gallery.findViewById(R.id.txtTitle)).getText().toString());
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager1);
		SlideViewItem page = page(pager, 1);
		AppDriver.settle(5000, () -> page.normalLoaded);
		assertEquals(View.GONE, page.progress.getVisibility());
		assertTrue(page.imagePath, new File(page.imagePath).length() > 0);

		pager.setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
		SlideViewItem first = page(pager, 0);
		AppDriver.settle(5000, () -> first.normalLoaded);

		button(gallery, 1).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles();
		assertEquals(1, saved.length);
		assertEquals(new File(first.imagePath).length(), saved[0].length());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

		button(gallery, 2).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// the gallery's bar: back, save, share
	static View button(SlideViewActivity gallery, int n) {
		List<View> buttons = new ArrayList<>();
		collect(gallery.findViewById(R.id.assist_function_container), buttons);
		return buttons.get(n);
	}

	private static void collect(View v, List<View> out) {
		if (v instanceof ImageButton) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static SlideViewItem page(ViewPager pager, int index) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(index).equals(pager.getChildAt(i).getTag())) {
				return (SlideViewItem) pager.getChildAt(i);
			}
		}
		return null;
	}
}
