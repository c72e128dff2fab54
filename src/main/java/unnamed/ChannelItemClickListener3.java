/*
 * Opens the content list for the tapped channel. The channel comes from the view tag. The activity
 * is started with the channel's id and name, a source type of 0, and a new uuid. Then it plays a
 * slide-in transition and logs the click.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

import java.util.UUID;

public class ChannelItemClickListener3 implements View.OnClickListener {
  final CategoryChannelListActivity activity;

  public ChannelItemClickListener3(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final String select = (String) view.getTag(R.id.book);
    final Channel c = (Channel) view.getTag();
    Intent intent = new Intent(activity, ContentListActivity.class);
    intent.putExtra("channelid", c.channelId);
    intent.putExtra("source_type", 0);
    intent.putExtra("channelname", c.channelName);

    // A new random id is registered with the application through pushUrl, and the same value is
    // passed to the new screen as the "uuid" extra.
    final String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().pushUrl(uuid);
    intent.putExtra("uuid", uuid);

    activity.startActivity(intent);

    // This must follow startActivity, so the slide-in animation applies to this transition.
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    ActionReporter.logClickChannel(activity, c.channelId, null, "categoryChannelListView", "categoryChannelListView");
  }
}
