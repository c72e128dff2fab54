/*
 * Hides the header tip by sliding it up by its own height over 500 ms, then marking it GONE;
 * onKeywordChanged posts it 1500 ms after showing the tip.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class HideTipRunnable implements Runnable {
	final NewsListFragment fragment;

	HideTipRunnable(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(500);
		fragment.headerTip.startAnimation(animation);
		fragment.headerTip.setVisibility(View.GONE);
	}
}
