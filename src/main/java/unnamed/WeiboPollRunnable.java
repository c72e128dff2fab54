/*
 * While the binding is not done, each run spends one retry and asks for the status again if
 * retries remain; it then always checks the binding.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.GuideWeiboTagsActivity;

/**
 * One poll of the Weibo binding: asks the server again and checks the result so far.
 */
public class WeiboPollRunnable implements Runnable {
	final GuideWeiboTagsActivity activity;

	public WeiboPollRunnable(GuideWeiboTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.bound) {
			// Example: with 1 retry left the count drops to 0 and no further request is sent.
			activity.retriesLeft--;
			if (activity.retriesLeft > 0) {
				GuideWeiboTagsActivity.requestStatus(activity);
			}
		}
		GuideWeiboTagsActivity.pollBinding(activity);
	}
}
