/*
 * Opens and closes a row's feedback panel when its arrow button is tapped, and tracks the open
 * panel in the list's openFeedbackPanel field. Tapping the arrow of the panel already recorded
 * there closes it. Otherwise the list is asked to hide its current panel first, then this panel is
 * shown. Its like and dislike buttons are updated for the item at the position stored on the
 * button.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

public class FeedbackClickListener implements View.OnClickListener {
	final NewsListView listView;

	public FeedbackClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// The tapped view must be an ImageView that carries an ItemTag under this key and its
		// position under R.id.btnToggle, or the casts fail.
		ItemTag tag = (ItemTag) v.getTag(R.id.channel_news_normal_item);
		if (tag.feedbackPanel == this.listView.openFeedbackPanel) {
			NewsListView.setArrowState(this.listView, (ImageView) v, true);
			tag.feedbackPanel.setVisibility(View.GONE);
			this.listView.openFeedbackPanel = null;
			return;
		} else {
			NewsListView.hideFeedbackPanel(this.listView);
		}
		int pos;
		TextView likeText;
		TextView unlikeText;
		NewsItem newsItem;
		// A panel that is visible but not recorded as open is simply closed here.
		if (tag.feedbackPanel.getVisibility() == View.VISIBLE) {
			tag.feedbackPanel.setVisibility(View.GONE);
			NewsListView.setArrowState(this.listView, (ImageView) v, true);
			this.listView.openFeedbackPanel = null;
		} else {
			NewsListView.setArrowState(this.listView, (ImageView) v, false);
			pos = ((Integer) v.getTag(R.id.btnToggle)).intValue();
			likeText = (TextView) tag.feedbackPanel.findViewById(R.id.txtLike);
			unlikeText = (TextView) tag.feedbackPanel
					.findViewById(R.id.txtUnlike);
			newsItem = (NewsItem) ((Task) NewsListView.getDisplayItems(this.listView)
					.get(pos)).data;
			NewsListView.updateLikeButton(this.listView, likeText,
					newsItem.isLiked);
			NewsListView.updateUnlikeButton(this.listView, unlikeText);
			tag.feedbackPanel.setVisibility(View.VISIBLE);
			this.listView.openFeedbackPanel = tag.feedbackPanel;
			// Only opening is logged; closing is not.
			ActionReporter.logSimpleEvent(listView.getContext(),
					"openFeedback");
		}
	}
}
