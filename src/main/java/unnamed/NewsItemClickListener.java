/*
 * Handles taps on news list rows. If a feedback panel is open, the tap only closes it. Otherwise
 * the row's Task tag decides what opens: types 0 and 2 open the news item, and types 1 and 3 open
 * a channel's content list from a UserRef. Type 4 opens the explore screen. Types 7 and 8 open an
 * ad's URL in the web view and record a click.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.ui.content.HipuWebViewActivity;
import com.wellatro.nanshen.ui.lists.ContentListActivity;
import com.wellatro.nanshen.ui.search.ExploreActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.UUID;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {
	
	final NewsListView listView;
	
	public NewsItemClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {

		if (listView.feedbackPanel != null) {
			NewsListView.hideFeedbackPanel(listView);
		} else {
			// The row view's plain tag must hold a Task; rows without one ignore taps.
			Task t = (Task) view.getTag();
			if (t != null) {
				if (t.type == 0
						|| t.type == 2) {

					NewsListView.openNewsItem(listView, t, position, false);

				} else if (t.type == 1) {
					// Type 1 skips a null UserRef and, unlike type 3, also logs an action event.
					UserRef g = (UserRef) t.data;
					if (g != null) {
						Intent intent = new Intent(
								listView.getContext(),
								ContentListActivity.class);
						// The extras ContentListActivity receives are source_type 0 plus the
						// channel id and name.
						intent.putExtra("source_type", 0);
						intent.putExtra("channelid", g.id);
						intent.putExtra("channelname", g.name);
						NewsListView.launchIntent(listView, intent);
						ActionReporter.logActionEvent(
								listView.getContext(),
								"clickNewsRecChn", "newslistview");
					}
				} else if (t.type == 4) {
					NewsListView.launchIntent(listView,
							new Intent(listView.getContext(),
									ExploreActivity.class));
				} else if (t.type == 3) {
					UserRef channelInfo = (UserRef) t.data;

					// Type 3 opens the channel only when its id is non-empty.
					if (!TextUtils.isEmpty(channelInfo.id)) {
						Intent intent = new Intent(
								listView.getContext(),
								ContentListActivity.class);
						intent.putExtra("channelid",
								channelInfo.id);
						intent.putExtra("source_type",
								0);
						intent.putExtra("channelname",
								channelInfo.name);
						NewsListView.launchIntent(listView, intent);
					}

				} else if (t.type == 7
						|| t.type == 8) {
					AdRecord ad = (AdRecord) t.data;
					String url = ad.url;
					if (!TextUtils.isEmpty(url)) {
						Intent i = new Intent(listView.getContext(),
								HipuWebViewActivity.class);
						i.putExtra("url", url);
						// The ad itself travels as a Serializable inside a Bundle under result,
						// next to the url extra.
						Bundle bundle = new Bundle();
						bundle.putSerializable("card", ad);
						i.putExtra("result", bundle);
						// The same random id is pushed to the application and passed as an extra,
						// which ties this launch to that application-side entry.
						String uuid = UUID.randomUUID().toString();
						HipuApplication.getInstance().pushUrl(uuid);
						i.putExtra("uuid", uuid);
						NewsListView.launchIntent(listView, i);

						// A click is tracked only after launching, and only when the ad has a URL.
						AdDownloadTracker.trackEvent(ad, "click");
					}
				}
			}
		}
	}
}
