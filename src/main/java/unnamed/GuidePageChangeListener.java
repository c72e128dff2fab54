/*
 * Forwards only page selections of the slide guide's ViewPager, with the new position, to
 * UserGuideSlideActivity.onPageChanged; scroll offsets and scroll-state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.nanshen.ui.guide.UserGuideSlideActivity;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final UserGuideSlideActivity activity;

	public GuidePageChangeListener(UserGuideSlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		UserGuideSlideActivity.onPageChanged(activity, position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
