/*
 * Receives the results of network requests made for a NewsListView. Each result goes first to the
 * list's handleRequest, and then the fetcher's fetching flag is cleared unless the list is still
 * loading. A failed like request may show an error toast and is passed back to the list. A
 * book-channel reply, when successful, records its first channel in history and session state and
 * prunes comment-list cards. The adapter is then refreshed and the fetcher reloads with the
 * default page size.
 */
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
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 request) {
		LinkedList<Channel> bookChannels;
		List items;
		NewsItem item;
		ItemCommentList commentList;
		int i;
		this.listView.handleRequest(request);
		if (NewsListView.getNewsFetcher(this.listView) != null
				&& !this.listView.isLoading) {
			NewsListView.getNewsFetcher(this.listView).fetching = false;
		}
		if ((request instanceof LikeNewsAPI)
				&& !request.getStatus().isSuccess()) {
			int errorCode = request.getStatus().getCode();
			// Only codes 4 and 3 produce a toast, and none appears while the list is loading.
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
			boolean success = bpResponse.getStatus().isSuccess();
			if ((success) && (bpResponse.getResponse().isSuccess())) {
				bookChannels = bpResponse.getChannels();
				if (bookChannels != null) {
					// Only the first returned channel is recorded.
					HipuApplication.getInstance().addHistory(
							bookChannels.get(0).channelName);
					SessionManager.getInstance()
							.addRecentEntry(bookChannels.get(0));
					SessionManager.getInstance().isLoaded = true;
				}
				items = NewsListView.getNewsFetcher(this.listView).getNewsList();
				if (items != null) {
					for (int j = 0; j < items.size(); j++) {
						item = (NewsItem) items.get(j);
						if (item.type2 == 1) {
							commentList = (ItemCommentList) item.card;
							if (commentList != null) {
								// A comment-list card with no entries is removed and the loop
								// stops, so at most one empty card is dropped per reply.
								if (commentList.getChannels().size() < 1) {
									items.remove(j);
									break;
								}
								LinkedList<UserRef> comments = commentList
										.getChannels();
								// Removes the first entry whose id equals the booked channel's
								// name; with entries a, b, a and a match on a, only index 0 goes.
								for (i = 0; i < comments.size(); ++i) {
									if (bookChannels == null || !((UserRef) comments.get(i)).id
											.equals(bookChannels.get(0).channelName)) {
										continue;
									}
									commentList.getChannels().remove(i);
									break;
								}
							}
						}
					}
				}
			}
			// Runs whether or not the booking succeeded.
			NewsListView.getListAdapter(this.listView)
					.notifyDataSetChanged();
			NewsListView.getNewsFetcher(this.listView).refresh(NewsFetcher.defaultPageSize);
		}
	}

	@Override
	public void onCancel() {
	}
}
