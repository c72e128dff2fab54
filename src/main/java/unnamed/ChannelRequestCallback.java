/*
 * Handles finished network tasks for the search activity, branching on the task's runtime type.
 * Recommend results go back to the activity. Suggestion lists replace activity.channelList, with
 * booked flags taken from the current user's channel data, then adjust the list header and refresh
 * the adapter. Book and unbook results update that user data, show a toast and refresh the book
 * button. Every result first drops the activity's reference to the task.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

import java.util.LinkedList;

public class ChannelRequestCallback implements RequestCallback {
	final SearchChannelActivity activity;
	
	public ChannelRequestCallback(SearchChannelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(Task2 response) {
		activity.removeViewRef(response);
		if (response instanceof ChannelListTask) {
			SearchChannelActivity.handleRecommendResponse(activity, (ChannelListTask)response);
		}
		else if (response instanceof ChannelListResponse) {
			// Only status code 0 updates the suggestions; on any other code the previous list and
			// header stay as they were.
			if (response.getStatus().getCode() == 0) {
				LinkedList<Channel> responseChannels = ((ChannelListResponse) response).getChannels();
				
				// Clearing happens before the null check, so a successful response with no
				// channels empties the suggestion list.
				activity.channelList.clear();
				
				//设置是否已经订阅
				ChannelManager cman = SessionManager.getInstance()
						.getCurrentUserData();
				if (responseChannels != null) {
					for (Channel channelType : responseChannels) {
						// Each channel is marked selected when the user's channel data contains
						// its name, and unselected otherwise.
						if (cman.containsName(channelType.channelName)) {
							channelType.selected = true;
						} else {
							channelType.selected = false;
						}
						
						activity.channelList.add(channelType);
					}
				}

				// The header is shown only when the first suggestion differs from the hint text.
				// For example, if the typed text is a channel's full name and that channel comes
				// back first, the header is removed because the top row already is that channel.
				if (!activity.channelList.isEmpty() && SearchChannelActivity.getHintTextView(activity) != null) {
					String hintText = activity.channelList.get(0).channelName;
					CharSequence keyText = SearchChannelActivity.getHintTextView(activity).getText();
					if (hintText.equals(keyText)) {
						SearchChannelActivity.getSuggestListView(activity).removeHeaderView(SearchChannelActivity.getHeaderView(activity));
					} else if (SearchChannelActivity.getSuggestListView(activity).getHeaderViewsCount() == 0) {
						SearchChannelActivity.getSuggestListView(activity).addHeaderView(SearchChannelActivity.getHeaderView(activity));
					}
				}
				
				activity.suggestAdapter.notifyDataSetChanged();
			}
		} else if (response instanceof BookChannelResponse) {
			// A failed task status clears the loading state and shows a failure toast, and this
			// branch does not refresh the book button.
			if (!response.getStatus().isSuccess()) {
				SearchChannelActivity.setLoading(activity, false);
				ToastUtil.showToast(activity, R.string.operation_fail);
			} else {
				BookChannelResponse subscribeResponse = (BookChannelResponse) response;
				// Success needs both the task status and the server response to report success.
				if (subscribeResponse.getStatus().isSuccess()
						&& subscribeResponse.getResponse().isSuccess()) {
					ToastUtil.showToast(activity,
							R.string.book_channel_suc_tip);
					activity.setResult(Activity.RESULT_OK);
					LinkedList<Channel> channels = subscribeResponse
							.getChannels();
					if (channels != null) {
						ChannelManager cman = SessionManager.getInstance().getCurrentUserData();
						// Merged channels are also added to the application history by name.
						cman.merge(channels);
						
						for (Channel channelType : channels) {
							HipuApplication.getInstance().addHistory(channelType.channelName);
						}
					}
					SessionManager.getInstance().isLoaded = true;
				} else {
					ToastUtil.showToast(activity, R.string.operation_fail);
					SearchChannelActivity.setLoading(activity, false);
				}
				SearchChannelActivity.updateBookButton(activity);
			}
		} else if (response instanceof CategoryUnsubscribeTask) {
			CategoryUnsubscribeTask unsubscribeResponse = (CategoryUnsubscribeTask) response;
			if (unsubscribeResponse.getStatus().isSuccess()
					&& unsubscribeResponse.getResponse().isSuccess()) {
				String[] channelIds = unsubscribeResponse
						.getChannelIds();
				if (channelIds != null) {
					ChannelManager cman = SessionManager.getInstance()
							.getCurrentUserData();
					// Removes the channel for the first returned id from the user's channel data.
					cman.removeChannel(channelIds[0]);
					SessionManager.getInstance().isLoaded = true;
				}
			}
			// The book button is refreshed whether or not unbooking succeeded.
			SearchChannelActivity.updateBookButton(activity);
		}
	}

	@Override
	public void onStart(Task2 request) {
	}

	@Override
	public void onCancel() {
	}

}
