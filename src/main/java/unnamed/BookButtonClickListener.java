/*
 * Toggles a channel's booked state when its book button is tapped. It flips the Channel held in
 * the view's tag and restyles the button. When booking, it sends a booking request and logs the
 * event along with nearby channel ids. When unbooking, it finds the user's own copy of the channel
 * by name and sends an unsubscribe request. Results of both requests return through the activity's
 * requestCallback.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

public class BookButtonClickListener implements View.OnClickListener {
  final CategoryChannelListActivity activity;

  public BookButtonClickListener(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View view) {
    final Channel channel = (Channel) view.getTag();
    final Button book = (Button) view;
    // The flag is flipped before the branch, so a channel that was not selected takes the booking
    // path.
    channel.selected = !channel.selected;
    if (channel.selected) {
      book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_added_icon, 0, 0, 0);
      book.setText(R.string.booked);
      BookChannelResponse request = new BookChannelResponse(activity.requestCallback);
      request.setChannelIds(new String[]{channel.channelId}, "category_list");
      request.dispatch();
      // The five slots are filled by list index starting at the first visible position and stop at
      // index 5 or the end of the list. Slots that are not reached stay null. For example, with
      // first visible position 2 and ten items, slots 2 to 4 are filled and slots 0 and 1 stay
      // null.
      final String[] nextChannels = new String[5];
      if (activity.listItems != null && activity.listItems.size() > 0) {
        for (int i = activity.listView.getFirstVisiblePosition(); i < activity.listItems.size() && i < nextChannels.length; i++) {
          nextChannels[i] = activity.listItems.get(i).channelId;
        }
      }
      ActionReporter.logCreateChannel(activity, channel.channelId, channel.channelName, null, "categoryChannelListView", nextChannels);
    } else {
      book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_add_icon, 0, 0, 0);
      book.setText(R.string.book);
      // The unsubscribe uses the id from the current user's record, found by channel name. If the
      // user has no channel of that name, nothing is sent or logged, but the button has already
      // changed back.
      final Channel c = SessionManager.getInstance().getCurrentUserData().findByName(channel.channelName);

      if (c != null) {
        CategoryUnsubscribeTask task = new CategoryUnsubscribeTask(activity.requestCallback);
        task.setChannelId(c.channelId);
        task.dispatch();
        ActionReporter.logDeleteChannel(activity, c.channelId);
      }
    }
  }
}
