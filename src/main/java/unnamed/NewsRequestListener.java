package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.LinkedList;
import java.util.List;

public class NewsRequestListener implements RequestCallback {
	final NewsListView listView;

	public NewsRequestListener(NewsListView view) {
		this.listView = view;
	}

	@Override
	public void onRequestStart(Task2 task) {
	}

	@Override
	public void onRequestFinish(Task2 request) {
		LinkedList<Channel> bookChannels;
		List items;
		NewsItem item;
		ItemCommentList commentList;
		int i;
		// The list handles every finished request before the type-specific work below.
		this.listView.handleRequest(request);
		if (NewsListView.getLoader(this.listView) != null
				&& !this.listView.isLoading) {
			NewsListView.getLoader(this.listView).setLoading(false);
		}
		if ((request instanceof LikeNewsAPI)
				&& !request.getResult().isSuccess()) {
			int errorCode = request.getResult().getErrorCode();
			// Error codes 3 and 4 show a communication toast unless a list load is in progress.
			if (((errorCode == 4) || (errorCode == 3))
					&& !this.listView.isLoading) {
				Toast.makeText(this.listView.getContext(),
						R.string.communication_error, Toast.LENGTH_LONG).show();
			}
			if ((request instanceof LikeNewsAPI)) {
				NewsListView.applyLikeResult(this.listView,
						(LikeNewsAPI) request);
			}
		} else if ((request instanceof BookChannelResponse)) {
			BookChannelResponse bpResponse = (BookChannelResponse) request;
			boolean success = bpResponse.getResult().isSuccess();
			// Both the request and the book status must succeed; the first returned channel is
			// used.
			if ((success) && (bpResponse.getBookStatus().isSuccess())) {
				bookChannels = bpResponse.getChannels();
				if (bookChannels != null) {
					HipuApplication.getInstance().addHistory(
							bookChannels.get(0).channelName);
					SessionManager.getInstance().getCurrentUserData()
							.addRecentEntry(bookChannels.get(0));
					SessionManager.getInstance().isLoaded = true;
				}
				items = NewsListView.getDataHelper(this.listView).getItems();
				if (items != null) {
					for (int j = 0; j < items.size(); j++) {
						item = (NewsItem) items.get(j);
						if (item.type == 1) {
							commentList = (ItemCommentList) item.comments;
							if (commentList != null) {
								// An item with no comments is removed and the scan stops there,
								// since removal shifts later indexes.
								if (commentList.getComments().size() < 1) {
									items.remove(j);
									break;
								}
								LinkedList<UserRef> comments = commentList
										.getComments();
								for (i = 0; i < comments.size(); ++i) {
									// Only the first comment whose id matches the first channel
									// name is removed.
									if (!((UserRef) comments.get(i)).id
											.equals(bookChannels.get(0).channelName)) {
										continue;
									}
									commentList.getComments().remove(i);
									break;
								}
							}
						}
					}
				}
			}
			// The adapter is notified and the data refreshed for every book response, successful
			// or not.
			NewsListView.getListAdapter(this.listView)
					.notifyDataSetChanged();
			NewsListView.getDataHelper(this.listView).refresh();
		}
	}

	@Override
	public void onCancel() {
	}
}
