/*
 * Click handler in the category channel list that opens the search screen with a fade transition.
 * It registers a fresh UUID with the application, passes it as the uuid extra and sets
 * fromTopSearch to true.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

import java.util.UUID;

public class TopSearchClickListener2 implements View.OnClickListener {
	final XCategoryChannelListActivity activity;
	
	public TopSearchClickListener2(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchChannelActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);

		intent.putExtra("fromTopSearch", true);

		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade, android.R.anim.fade_out);
		
	}
}
