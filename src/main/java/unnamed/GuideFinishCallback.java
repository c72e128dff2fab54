/*
 * Bridges the update check's listener to the user guide: nothing is shown while the check runs,
 * and dismissing it moves the guide on to the login-state check.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;

/** Goes on with the guide once the start-up update check is over. */
public class GuideFinishCallback implements UpdateListener {
	final UserGuideActivity activity;

	public GuideFinishCallback(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void hideUpdateProgress() {
		// the guide shows no progress for the check
	}

	@Override
	public void onUpdateDismiss() {
		UserGuideActivity.checkLoginState(activity);
	}
}
