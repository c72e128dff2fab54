/*
 * Opens galleries through image taps reported to the article's web view client. An index of 5 on
 * an article with two images lands on the last page, 2/2. After the server stops, the single image
 * of the first article shows its failure label once the progress view is gone.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's index from the intent is kept within its images; an image that can't be loaded shows the failure label. */
@RunWith(RobolectricTestRunner.class)
public class GalleryIndexAndFailureTest {

	@Test
	public void indexIsClampedAndFailedLoadIsShown() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		NewsActivity first = Reader.tap(home, "全市地铁新线今日开通运营");
		// Index 5 is past the two images, so the pager lands on item 1 and the indicator reads 2/2
		// rather than 6/2.
		SlideViewActivity gallery = (SlideViewActivity) Reader.tapImage(Reader.tap(home, "国产新型芯片完成首轮量产测试"), 5);
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.indexIndicator)).getText().toString());
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager1)).getCurrentItem());

		// The first article was opened before the gallery, so its screen is still at hand for
		// tapping once the server is stopped.
		AppDriver.server.stop();
		gallery = (SlideViewActivity) Reader.tapImage(first, 0);
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.indexIndicator)).getText().toString());
		SlideViewItem page = GalleryTest.page((ViewPager) gallery.findViewById(R.id.pager1), 0);
		AppDriver.settleUntil(() -> page.progress.getVisibility() == View.GONE && page.findViewById(R.id.txtFailed).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.txtFailed).getVisibility());
	}
}
