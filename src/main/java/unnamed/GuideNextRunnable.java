/*
 * Runnable bound to one guide activity; each run calls enterAsGuest on it again.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;

/** Retries the guest login after a failed one. */
public class GuideNextRunnable implements Runnable {
	final UserGuideActivity activity;

	public GuideNextRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserGuideActivity.enterAsGuest(activity);
	}
}
