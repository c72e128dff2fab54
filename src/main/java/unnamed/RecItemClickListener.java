/*
 * Opens the content list for a tapped recommended channel and logs the click. It reads the channel
 * and its origin from the tags set in showRecChannels.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;

import java.util.UUID;

class RecItemClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		String clickType = (String) v.getTag(R.id.book);
		Channel ch = (Channel) v.getTag();
		String uuid = null;
		String pageName = "rightSideBarRec";
		// Any origin other than "rec" is logged under the hot page name; the origin tag must be
		// present, since it is dereferenced.
		if (!clickType.equals("rec")) {
			pageName = "rightSideBarHot";
		}
		Intent contentIntent = new Intent(fragment.getActivity(), ContentListActivity.class);
		contentIntent.putExtra("channelid", ch.channelId);
		contentIntent.putExtra("source_type", 0);
		contentIntent.putExtra("channelname", ch.channelName);
		// A fresh random id is pushed to the application and passed as the "uuid" extra of the
		// launched activity.
		uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		contentIntent.putExtra("uuid", uuid);
		fragment.getActivity().startActivity(contentIntent);
		fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
		ActionReporter.logClickChannel(fragment.getActivity(), ch.channelId, null, pageName, "explore");
	}

	final ExploreFragment fragment;

	RecItemClickListener(final ExploreFragment exploreFragment) {
		this.fragment = exploreFragment;
	}
}
