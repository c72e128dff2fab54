/*
 * Routes finished tasks by type. An image load shows the Weibo avatar from its stored path. A
 * channel list marks the guide bound only when the transport, the server answer and the list all
 * succeed.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.GuideWeiboTagsActivity;

/**
 * Results of the Weibo guide: the avatar download and the channel list made from the Weibo tags.
 */
public class WeiboTagsChannelCallback implements RequestCallback {
	final GuideWeiboTagsActivity activity;

	public WeiboTagsChannelCallback(GuideWeiboTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		if (task instanceof ImageLoadTask) {
			GuideWeiboTagsActivity.loadIcon(activity, activity.weiboIconPath);
		} else if (task instanceof ChannelListTask) {
			ChannelListTask clt = (ChannelListTask) task;
			// An empty or missing list leaves bound false, so WeiboPollRunnable keeps spending
			// retries.
			if (clt.getStatus().isSuccess() && clt.getResponse().isSuccess()
					&& clt.getChannels() != null && clt.getChannels().size() > 0) {
				// the channel choice that follows offers these
				SessionManager.getInstance().otherNewsList = clt.getChannels();
				activity.bound = true;
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
