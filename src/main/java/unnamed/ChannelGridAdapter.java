/*
 * Grid over the guide activity's channel list, built from rows of three TextViews. getCount gives
 * the number of rows, getView fills each row's cells from the flat list, and onClick flips a
 * channel's selected flag, updates the activity's selectedCount and counter view, and recolours
 * the cell. The adapter reads and writes the activity's fields directly.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideAddChannelActivity;

/** The guide's channels, three to a row; a tap picks or drops a channel. */
public class ChannelGridAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int COLUMNS = 3;
	final UserGuideAddChannelActivity activity;

	public ChannelGridAdapter(UserGuideAddChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Rows round up: 7 channels give (7 + 2) / 3 = 3 rows, and the last row holds one channel.
		return activity.channels == null ? 0 : (activity.channels.size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		// Items are row indexes, not channels.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A row is built only once; a recycled row keeps its three cells and their listener and is
		// only refilled below.
		if (row == null) {
			row = new LinearLayout(activity);
			// 6dp in pixels; each cell gets half of it on each side, so neighbouring cells are
			// also one full gap apart.
			int gap = (int) (6 * activity.displayMetrics.density);
			row.setPadding(gap, gap / 2, gap, gap / 2);
			for (int i = 0; i < COLUMNS; i++) {
				TextView cell = new TextView(activity);
				cell.setGravity(Gravity.CENTER);
				cell.setHeight((int) (40 * activity.displayMetrics.density));
				cell.setOnClickListener(this);
				// A width of zero with weight 1 makes the three cells share the row equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				params.setMargins(gap / 2, 0, gap / 2, 0);
				row.addView(cell, params);
			}
		}
		for (int i = 0; i < COLUMNS; i++) {
			TextView cell = (TextView) row.getChildAt(i);
			// Example: row 2, cell 1 shows channel 2 * 3 + 1 = 7.
			int index = position * COLUMNS + i;
			if (index < activity.channels.size()) {
				Channel channel = (Channel) activity.channels.get(index);
				cell.setVisibility(View.VISIBLE);
				cell.setText(channel.channelName);
				cell.setTag(channel);
				showState(cell, channel);
			} else {
				// INVISIBLE instead of GONE keeps the space of empty cells, so a short last row
				// stays aligned with the rows above.
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}

	private void showState(TextView cell, Channel channel) {
		boolean night = UserGuideAddChannelActivity.isNightMode(activity);
		// A selected channel has the same colours by day and by night; night mode changes only
		// unselected cells.
		int background = channel.selected ? R.color.guide_channel_on
				: night ? R.color.guide_channel_off_night : R.color.guide_channel_off;
		cell.setBackgroundColor(activity.getResources().getColor(background));
		cell.setTextColor(activity.getResources().getColor(channel.selected || night
				? R.color.guide_channel_text_on : R.color.guide_channel_text));
	}

	@Override
	public void onClick(View view) {
		Channel channel = (Channel) view.getTag();
		channel.selected = !channel.selected;
		// The counter changes by one on each flip, so it matches the number of selected channels
		// only if it started out matching.
		activity.selectedCount += channel.selected ? 1 : -1;
		activity.channelCountView.setText(String.valueOf(activity.selectedCount));
		showState((TextView) view, channel);
	}
}
