/*
 * Opens the channel search screen from the top search entry. It passes a new uuid, registered with
 * the application, and a fromTopSearch flag, then fades the transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

import java.util.UUID;

public class TopSearchClickListener implements View.OnClickListener {
  final CategoryChannelListActivity activity;

  public TopSearchClickListener(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    Intent intent = new Intent(activity, SearchChannelActivity.class);

    // The same random id is pushed to the application and passed as the "uuid" extra.
    final String uuid = UUID.randomUUID().toString();
    HipuApplication.getInstance().pushUrl(uuid);
    intent.putExtra("uuid", uuid);
    intent.putExtra("fromTopSearch", true);

    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.fade, android.R.anim.fade_out);
  }
}
