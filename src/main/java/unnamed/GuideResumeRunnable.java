/*
 * Runnable posted when the guide's login completes. It checks the activity's stopped flag and
 * either resumes the login now or records resumePending for later.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;

/** Goes home when the login is done; while the guide is stopped the step waits for onResume. */
public class GuideResumeRunnable implements Runnable {
	final UserGuideActivity activity;

	public GuideResumeRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.stopped) {
			activity.resumePending = true;
		} else {
			UserGuideActivity.resumeLogin(activity);
		}
	}
}
