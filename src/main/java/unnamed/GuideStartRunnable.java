/*
 * Runnable bound to one guide activity; its only job is to call openAddChannelPage on that
 * activity when run.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.UserGuideActivity;

/** Opens the channel choice once the channel list is there. */
public class GuideStartRunnable implements Runnable {
	final UserGuideActivity activity;

	public GuideStartRunnable(UserGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserGuideActivity.openAddChannelPage(activity);
	}
}
