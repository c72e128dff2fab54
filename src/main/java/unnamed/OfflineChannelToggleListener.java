/*
 * Toggles a channel's offline selection from its row button.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineChannelToggleListener implements View.OnClickListener {
    final OfflineDownloadActivity activity;
    
    public OfflineChannelToggleListener(OfflineDownloadActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        // The button's tag holds the row position set by the adapter. In both branches progress
        // restarts at 0, and the cache manager is marked dirty so the change is picked up.
        int i = ((Integer) view.getTag()).intValue();
        OfflineChannel item = (OfflineChannel) this.activity.channelItems.get(i);
        if (item.selected) {
            item.progress = 0;
            item.selected = false;
        } else {
            item.progress = 0;
            item.selected = true;
        }
        
        this.activity.channelAdapter.notifyDataSetChanged();
        this.activity.cacheManager.dirty = true;
    }
}
