/*
 * Listens to the gallery's ViewPager and, on each selection, stores the zero-based index and
 * rewrites the one-based indicator.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.nanshen.ui.content.SlideViewActivity;

/**
 * Keeps the gallery's "n/total" indicator on the page shown.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	final SlideViewActivity activity;

	public PageChangeListener(SlideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentIndex = position;
		// Position 0 of 5 images shows "1/5"; String.format uses the default locale.
		activity.indexIndicator.setText(String.format("%d/%d", position + 1, activity.imageCount));
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
