/*
 * Sends each finished request to the matching activity handler, chosen by the request's class.
 * Start and cancel events are ignored.
 */
package unnamed;

import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

public class CategoryRequestCallback implements RequestCallback {
  final CategoryChannelListActivity activity;

  public CategoryRequestCallback(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart(final Task2 request) {
  }

  @Override
  public void onResult(final Task2 request) {
    // A request of any other type is silently dropped.
    if (request instanceof ChannelCategoriesAPI) {
      CategoryChannelListActivity.onChannelResponse(activity, (ChannelCategoriesAPI) request);
    } else if (request instanceof BookChannelResponse) {
      CategoryChannelListActivity.onBookResponse(activity, (BookChannelResponse) request);
    } else if (request instanceof CategoryUnsubscribeTask) {
      CategoryChannelListActivity.onUnbookResponse(activity, (CategoryUnsubscribeTask) request);
    }
  }

  @Override
  public void onCancel() {
  }
}
