/*
 * List adapter that draws the offline download channels held by the activity, showing each
 * channel's name, selection icon and download progress.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineChannelAdapter extends BaseAdapter {
    final OfflineDownloadActivity activity;
    
    public OfflineChannelAdapter(OfflineDownloadActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public int getCount() {
        return this.activity.channelItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The night or day layout is chosen only when a row is first inflated, so recycled
            // rows keep the layout they were created with.
            if (OfflineDownloadActivity.isNightMode(activity)) {
                view = inflater.inflate(R.layout.offline_channel_item_night, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.offline_channel_item, viewGroup, false);
            }
        }
        TextView titleRef = (TextView) view.findViewById(R.id.txtTitle);
        ImageButton btnRef = (ImageButton) view.findViewById(R.id.btnChoose);
        TextView progressTxtRef = (TextView) view.findViewById(R.id.txtProgress);
        ProgressBar progressRef = (ProgressBar) view.findViewById(R.id.progressbar);

        OfflineChannel item = (OfflineChannel) this.activity.channelItems.get(i);
        titleRef.setText(item.name);

        if (item.selected) {
            btnRef.setBackgroundResource(R.drawable.keyword_on);
        } else {
            btnRef.setBackgroundResource(R.drawable.keyword_off);
        }

        // Progress is a percentage. A value of 0 hides the bar with INVISIBLE (4), which keeps its
        // space, while any positive value shows it with VISIBLE (0).
        if (item.progress > 0) {
            progressTxtRef.setText(String.valueOf(item.progress) + "%");
            progressRef.setVisibility(0);
            progressRef.setProgress(item.progress);
        } else {
            progressTxtRef.setText("");
            progressRef.setVisibility(4);
        }

        // The position is stored as the tag of both the button and the row so that click handlers
        // can find the channel item.
        btnRef.setTag(Integer.valueOf(i));
        btnRef.setOnClickListener(activity.clickListener);
        view.setTag(Integer.valueOf(i));
        return view;
    }
}
