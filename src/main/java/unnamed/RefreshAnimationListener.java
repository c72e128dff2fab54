/*
 * After the refresh icon's spin ends, advances to the next recommendation group. showRecChannels
 * wraps the index, so with three groups, index 2 becomes 3 and then wraps to 0.
 */
package unnamed;

import android.view.animation.Animation;

class RefreshAnimationListener implements Animation.AnimationListener {
	final ExploreFragment fragment;

	RefreshAnimationListener(final ExploreFragment exploreFragment) {
		super();
		this.fragment = exploreFragment;
	}

	public void onAnimationEnd(Animation paramAnonymousAnimation) {
		fragment.showRecChannels(++fragment.recPageIndex);
	}

	public void onAnimationRepeat(Animation paramAnonymousAnimation) {
	}

	public void onAnimationStart(Animation paramAnonymousAnimation) {
	}
}
