/*
 * Saves the chosen per-channel offline download count both in preferences and on the application
 * object.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineCountSelectedListener implements AdapterView.OnItemSelectedListener {
    final OfflineDownloadActivity activity;

    public OfflineCountSelectedListener(OfflineDownloadActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
        // The position indexes the activity's page count options. Each option must be a numeric
        // string, or Integer.valueOf throws NumberFormatException.
        String option = OfflineDownloadActivity.getPageCountOptions(activity)[position];
        PrefsStore.putInt("offline_count_per_chn", Integer.valueOf(option).intValue());
        HipuApplication.getInstance().offlineCountPerChannel = Integer.valueOf(option);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
