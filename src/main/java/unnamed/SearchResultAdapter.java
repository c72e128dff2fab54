/*
 * Supplies rows for the channels in activity.listItems. Each row shows the channel's name, book
 * count, a flag for source-type channels, and a book button. Each time a row is bound, the
 * Channel's selected flag is set from whether the user has booked that channel. The book click
 * listener later flips that same flag. Both the row and its button carry the Channel as their tag
 * for the click listeners.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

public class SearchResultAdapter extends BaseAdapter {
  final CategoryChannelListActivity activity;

  public SearchResultAdapter(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return activity.listItems != null ? activity.listItems.size() : 0;
  }

  @Override
  public Object getItem(final int position) {
    return activity.listItems != null && position < activity.listItems.size() ? activity.listItems.get(position) : null;
  }

  @Override
  public long getItemId(final int position) {
    // The position is used as the id, so ids change when the list changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    // The night or day layout is chosen only when a row is inflated. A recycled view keeps the
    // layout it was created with.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      if (!CategoryChannelListActivity.isNightModeSet(activity)) {
        convertView = inflater.inflate(R.layout.search_result_item, parent, false);
      } else {
        convertView = inflater.inflate(R.layout.search_result_item_night, parent, false);
      }
    }
    // getItem returns null past the end of the list or when the list is null. In that case this
    // method returns null.
    final Channel channel = (Channel) getItem(position);

    if (convertView == null || channel == null) {
      return null;
    }

    convertView.setTag(channel);
    // The row as a whole uses bookClickListener, while the button below uses unbookClickListener.
    // Both read the Channel from the tag.
    convertView.setOnClickListener(activity.bookClickListener);
    ((TextView) convertView.findViewById(R.id.txtTitle)).setText(channel.channelName);
    ((TextView) convertView.findViewById(R.id.txtCount)).setText(channel.bookCount);

    View rssFlag = convertView.findViewById(R.id.rssFlag);
    if (channel.channelType != null && channel.channelType.equals("source")) {
      rssFlag.setVisibility(View.VISIBLE);
    } else {
      rssFlag.setVisibility(View.GONE);
    }

    Button book = (Button) convertView.findViewById(R.id.btnBook);
    book.setOnClickListener(activity.unbookClickListener);
    book.setTag(channel);
    // The booked state from the activity overrides any earlier value of channel.selected. This
    // keeps the flag and the button in step on every bind.
    if (CategoryChannelListActivity.isChannelBookedIn(activity, channel.channelName)) {
      book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_added_icon, 0, 0, 0);
      channel.selected = true;
      book.setText(R.string.booked);
    } else {
      channel.selected = false;
      book.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_add_icon, 0, 0, 0);
      book.setText(R.string.book);
    }

    // Even positions such as 0 and 2 get one background, and odd positions get the other, which
    // gives alternating stripes.
    if (position % 2 == 0) {
      if (CategoryChannelListActivity.isNightModeFlag(activity)) {
        convertView.setBackgroundResource(R.drawable.channel_line_black_gray_bgd);
      } else {
        convertView.setBackgroundResource(R.drawable.channel_line_white_bgd);
      }
    } else {
      if (CategoryChannelListActivity.isNightModeState(activity)) {
        convertView.setBackgroundResource(R.drawable.channel_line_black_bgd);
      } else {
        convertView.setBackgroundResource(R.drawable.channel_line_gray_bgd);
      }
    }


    return convertView;
  }
}
