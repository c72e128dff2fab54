/*
 * Click handler that opens the offline download time dialog for its activity and holds no state
 * beyond that activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineActionClickListener implements View.OnClickListener {
    final OfflineDownloadActivity activity;
    
    public OfflineActionClickListener(OfflineDownloadActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        OfflineDownloadActivity.openTimeDialog(this.activity);
    }
}
