/*
 * Toggles the agree checkbox of the app recommendation page: each click flips the activity's
 * stored agree flag and redraws the box to match.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendCheckListener implements View.OnClickListener {
	final UserGuideAppRecommandedActivity activity;
	final ImageView checkBox;

	public AppRecommendCheckListener(UserGuideAppRecommandedActivity activity, ImageView checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// The icon follows the value the setter hands back, not the value that was asked for, so
		// the box shows what the activity actually stored.
		boolean checked = UserGuideAppRecommandedActivity.setAgreeChecked(activity,
				!UserGuideAppRecommandedActivity.isAgreeChecked(activity));
		checkBox.setImageResource(checked ? R.drawable.app_recommend_checked : R.drawable.app_recommend_unchecked);
	}
}
