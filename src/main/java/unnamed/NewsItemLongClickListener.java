/*
 * Opens the inline like and unlike feedback panel of a long-pressed news row after closing any
 * open panel; list type 4 ignores long presses. The row must carry an ItemTag under the
 * channel_news_normal_item key and a Task as its plain tag. Only news rows (types 0 and 2) with
 * NewsItem data show the panel, which is then stored as the list's feedbackPanel.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

public class NewsItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final NewsListView listView;
	
	public NewsItemLongClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		// Returns true to consume the long press even when nothing is shown.
		if (NewsListView.getListType(listView) == 4) {
			return true;
		}

		if (listView.feedbackPanel != null) {
			NewsListView.hideFeedbackPanel(listView);
		}

		ItemTag tag = (ItemTag) view.getTag(R.id.channel_news_normal_item);
		if (tag != null) {
			// The trigger icon changes before the type check, so it flips even when the panel
			// stays hidden.
			tag.feedbackButton.setImageResource(R.drawable.list_feedback_trigger_up);

			TextView like = (TextView) tag.feedbackLayout.findViewById(R.id.txtLike);
			TextView unlike = (TextView) tag.feedbackLayout
					.findViewById(R.id.txtUnlike);
			Task t = (Task) view.getTag();
			if (t != null && (t.type == 0 || t.type == 2)) {
				NewsItem news = (NewsItem) t.data;
				if (news != null) {
					NewsListView.updateLikeButton(listView, like, news.isLiked);
					NewsListView.updateUnlikeButton(listView, unlike);
					tag.feedbackLayout.setVisibility(View.VISIBLE);
					listView.feedbackPanel = tag.feedbackLayout;
				}
			}
		}

		return true;
	}
}
