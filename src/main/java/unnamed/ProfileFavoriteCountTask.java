/*
 * Writes the session's recommendTotal into ProfileActivity's favorite label as the title plus the
 * count in parentheses. It also writes it into the like-count view through a formatted string, if
 * that view exists.
 */
package unnamed;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.ProfileActivity;

public class ProfileFavoriteCountTask implements Runnable {

	final ProfileActivity activity;

	public ProfileFavoriteCountTask(ProfileActivity owner) {
		activity = owner;
	}

	public void run() {
		int count = SessionManager.getInstance().recommendTotal;

		ProfileActivity.getFavoriteView(activity).setText(
				activity.getString(R.string.title_my_favorite) + " (" + count
						+ ")");
		// The like-count view may be null, in which case only the favorite label is updated.
		if (activity.likeCountView != null) {
			activity.likeCountView.setText(activity
					.getString(R.string.profile_like_count, count));
		}
	}
}
