/*
 * Handles taps on the like and dislike buttons inside a news row's feedback panel in a
 * NewsListView. It reads the ItemTag from the tapped view, hides the panel and resets the arrow,
 * then finds the NewsItem through the index stored as the panel's tag. A like tap toggles the
 * liked state and updates the count, session total and local database, then sends a LikeNewsAPI
 * request. Any other button records a dislike, sends a DislikeNewsAPI request and collapses the
 * row. Replies to both requests go to the list's requestListener.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

public class ActionClickListener implements View.OnClickListener {
	final NewsListView listView;

	public ActionClickListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// Views without an ItemTag are ignored, so nothing is hidden or sent.
		ItemTag tag = (ItemTag) v.getTag();
		if (tag == null) {
			return;
		}
		View feedbackPanel = tag.feedbackPanel;
		feedbackPanel.setVisibility(View.GONE);
		if (tag.arrowIcon != null) {
			NewsListView.setArrowState(this.listView, tag.arrowIcon, true);
		}
		// The panel's tag must hold the item's index into the list's display items.
		int idx = ((Integer) feedbackPanel.getTag()).intValue();
		Task task = (Task) NewsListView.getDisplayItems(this.listView).get(idx);
		NewsItem info = null;
		try {
			// If the task's data is not a NewsItem the cast throws and the click is dropped,
			// although the panel is already hidden.
			info = (NewsItem) task.data;
		} catch (Exception e) {
			return;
		}
		// Cleared before the network check, so the panel counts as closed even when the request is
		// refused offline.
		this.listView.openFeedbackPanel = null;
		if (!HipuApplication.getInstance().isNetworkConnected()) {
			Toast.makeText(this.listView.getContext(), R.string.network_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		int id = v.getId();

		// The like button toggles; every other button in the panel is treated as a dislike.
		if (id == R.id.txtLike) {
			if (info.isLiked) {
				String docid = info.docId;
				info.isLiked = false;
				info.likeCount--;
				// The clamp keeps the count at zero or more: a liked item showing 0 stays at 0
				// after an unlike.
				if (info.likeCount < 0) {
					info.likeCount = 0;
				}
				if (listView.nightMode) {
					tag.likeCountView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.list_like_small_nt, 0, 0, 0);
				} else {
					tag.likeCountView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.list_like_small, 0, 0, 0);
				}
				SessionManager.getInstance().recommendTotal--;
				NewsDatabase.deleteRecommendDoc(docid);
			} else {
				info.isLiked = true;
				info.likeCount++;
				tag.likeCountView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_like_small_h, 0, 0, 0);
				SessionManager.getInstance().recommendTotal++;
				NewsDatabase.insertRecommendDoc(info);
				ToastUtil.showToast(listView.getContext(),
						R.string.feedback_like_tip);
			}
			// The local count and the database change before the server request, so the screen
			// updates without waiting for a reply.
			NewsListView.updateLikeCount(this.listView, tag.likeCountView,
					info.isLiked);
			LikeNewsAPI request = new LikeNewsAPI(
					this.listView.requestListener);
			request.requestLikeNews(info.docId,
					NewsListView.getChannelId(this.listView),
					NewsListView.getListType(this.listView), false, null);
			request.dispatch();
			ActionReporter.logLikeNews(listView.getContext(), info.docId,
					NewsListView.getChannelId(this.listView),
					ViewNameMapper.getNewsListViewName(NewsListView
							.getListType(this.listView)), info.meta);
			tag.likeCountView.setText(String.valueOf(info.likeCount));
			// A zero count hides the text rather than showing "0".
			if (info.likeCount > 0) {
				tag.likeCountView.setVisibility(View.VISIBLE);
			} else {
				tag.likeCountView.setVisibility(View.GONE);
			}

		} else {
			tag.feedbackPanel.setVisibility(View.GONE);
			ToastUtil.showToast(listView.getContext(),
					R.string.feedback_dislike_tip);
			NewsDatabase.deleteRecommendRecord(info.docId);
			DislikeNewsAPI request = new DislikeNewsAPI(
					this.listView.requestListener);
			request.reportDislike(info.docId,
					NewsListView.getChannelId(this.listView),
					NewsListView.getListType(this.listView), -1, false, null);
			request.dispatch();
			// Marking the document as deleted in the session lets other code skip it.
			SessionManager.getInstance().addDeletedDoc(info.docId);
			ActionReporter.logDeleteNews(listView.getContext(), info.docId,
					NewsListView.getChannelId(this.listView),
					"newsListView", -1,
					info.meta);

			// child views are offset by the list's header views
			ListView listView = (ListView) this.listView.getRefreshableView();
			// Worked example: idx 10 with first visible position 7 gives listPos 3, so child 4 is
			// taken with one header, or child 5 with more than one.
			int first = listView.getFirstVisiblePosition();
			int listPos = idx - first;
			View child = listView.getChildAt(listPos + 1);
			if (((ListView) this.listView.getRefreshableView())
					.getHeaderViewsCount() > 1) {
				child = listView.getChildAt(listPos + 2);
			}
			NewsListView.collapseItem(this.listView, child, idx);
		}
	}
}
