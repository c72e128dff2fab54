/*
 * Times each span from an activity's resume to its pause and adds it to the app's total through
 * HipuApplication's static helpers.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellatro.nanshen.HipuApplication;

/**
 * Adds up the time the app's screens are in front (HipuApplication.computeElapsedTime reads it).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	private final HipuApplication app;

	public ActivityLifecycleTracker(HipuApplication app) {
		this.app = app;
	}

	public void onActivityResumed(Activity activity) {
		HipuApplication.setStartTime(app, System.currentTimeMillis());
	}

	public void onActivityPaused(Activity activity) {
		long start = HipuApplication.getStartTime(app);
		// 0 means no span is running, so a pause without a matching resume adds nothing. Example:
		// resumed at 10000 ms and paused at 13500 ms adds 3500 ms.
		if (start > 0) {
			HipuApplication.addIntervalTime(app, System.currentTimeMillis() - start);
			// Reset so that a second pause cannot count the same span again.
			HipuApplication.setStartTime(app, 0L);
		}
	}

	// the other phases don't change the time in front
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
