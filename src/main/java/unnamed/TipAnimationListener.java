/*
 * After each fade-out of the recent-subscription tip, moves to the next tip and posts the next
 * fade four seconds later. Together with TipFadeRunnable this forms the rotation loop.
 */
package unnamed;

import android.view.animation.Animation;

class TipAnimationListener implements Animation.AnimationListener {
	final ExploreFragment fragment;

	TipAnimationListener(ExploreFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.tipIndex += 1;
		int tipCount = fragment.recData.recentSubscriptions.size();
		// Wraps to the first tip: with three tips, index 3 becomes 0.
		fragment.tipIndex = fragment.tipIndex > tipCount - 1 ? 0 : fragment.tipIndex;
		// A failure while setting the text is ignored, so the next fade is still posted.
		try {
			fragment.recentBookTipView.setText((String) fragment.recData.recentSubscriptions.get(fragment.tipIndex));
		} catch (Exception localException) {
		}
		fragment.recentBookTipView.postDelayed(fragment.tipRotator, 4000L);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
