/*
 * Fades the tip out over 500 ms. Only when the fragment is resumed does it attach the listener
 * that continues the loop; otherwise it ends the loop and clears tipScheduled so refreshRecView
 * can restart it.
 */
package unnamed;

import android.view.animation.AlphaAnimation;

class TipFadeRunnable implements Runnable {
	final ExploreFragment fragment;

	@Override
	public void run() {
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setDuration(500L);
		alphaAnim.setRepeatCount(0);
		fragment.recentBookTipView.startAnimation(alphaAnim);
		if (fragment.isResumed()) {
			alphaAnim.setAnimationListener(fragment.tipAnimationListener);
		} else {
			fragment.tipScheduled = false;
		}
	}

	TipFadeRunnable(ExploreFragment frag) {
		fragment = frag;
	}
}
