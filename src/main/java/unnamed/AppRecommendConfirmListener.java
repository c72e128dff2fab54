/*
 * Confirms the recommendation page: reads the activity's agree flag, logs it as a user_guide
 * action, then closes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.nanshen.ui.guide.UserGuideAppRecommandedActivity;

/**
 * Leaves the recommendation page; the agreement is reported so the choice is counted.
 */
public class AppRecommendConfirmListener implements View.OnClickListener {
	final UserGuideAppRecommandedActivity activity;

	public AppRecommendConfirmListener(UserGuideAppRecommandedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean agreed = UserGuideAppRecommandedActivity.isAgreeChecked(activity);
		ActionReporter.logActionEvent(activity, agreed ? "guideAppAgree" : "guideAppRefuse", "user_guide");
		// setResult has to come before finish so that the calling activity receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
