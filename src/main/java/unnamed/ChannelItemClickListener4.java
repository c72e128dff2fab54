/*
 * Click handler for a channel row in the category channel list. It opens the content list for the
 * channel stored in the clicked view's tag, using a slide-in transition, and logs the click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

import java.util.UUID;

public class ChannelItemClickListener4 implements View.OnClickListener{
	final XCategoryChannelListActivity activity;
	
	public ChannelItemClickListener4(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String isBook = (String) v.getTag(R.id.book);
		// Expects the row view's tag to hold a Channel, as ChannelResultAdapter sets it.
		Channel channel = (Channel) v.getTag();
		Intent intent = new Intent(activity, ContentListActivity.class);
		intent.putExtra("channelid", channel.channelId);
		// source_type 0 marks a channel listing, the same value HintClickListener uses for channel
		// rows.
		intent.putExtra("source_type", 0);
		intent.putExtra("channelname", channel.channelName);
		// A fresh random UUID is pushed to the application and passed as the uuid extra, so the
		// opened screen gets the key that was just registered.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
		ActionReporter.logClickChannel(activity,channel.channelId,null,"categoryChannelListView","categoryChannelListView");
	}
}
