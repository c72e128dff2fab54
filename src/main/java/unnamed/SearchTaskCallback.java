/*
 * Routes each finished request to the activity handler for its type: category lists, channel
 * recommendations, and subscribe and unsubscribe results. Start and cancel events are ignored.
 */
package unnamed;

import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

public class SearchTaskCallback implements RequestCallback {
	final XCategoryChannelListActivity activity;

	public SearchTaskCallback(XCategoryChannelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 request) {
	}

	@Override
	public void onResult(Task2 apiRequest) {
		// Checked by runtime type in order, so the first matching branch handles it; a request of
		// any other type is dropped silently.
		if (apiRequest instanceof AppChannelExplorationAPI) {
			XCategoryChannelListActivity.handleCategoriesResponse(activity, (AppChannelExplorationAPI) apiRequest);
		} else if (apiRequest instanceof ChannelRecommendationAPI) {
			XCategoryChannelListActivity.handleChannelsResponse(activity, (ChannelRecommendationAPI) apiRequest);
		} else if (apiRequest instanceof BookChannelResponse) {
			XCategoryChannelListActivity.handleBookResponse(activity, (BookChannelResponse) apiRequest);
		} else if (apiRequest instanceof CategoryUnsubscribeTask) {
			XCategoryChannelListActivity.handleUnbookResponse(activity, (CategoryUnsubscribeTask) apiRequest);
		}
	}

	@Override
	public void onCancel() {
	}
}
