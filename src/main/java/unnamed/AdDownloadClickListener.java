/*
 * Starts a download of an ad's APK when the ad's action button is clicked. The file is named after
 * the ad title plus ".apk", and nothing happens when the ad has an empty action URL.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

class AdDownloadClickListener implements View.OnClickListener {
    final AdRecord adItem;
    final NewsListAdapter adapter;

    AdDownloadClickListener(final NewsListAdapter adapter, final AdRecord adItem) {
        this.adapter = adapter;
        this.adItem = adItem;
    }

    public void onClick(final View paramView) {
        final String str = adItem.title + ".apk";
        if (!TextUtils.isEmpty(adItem.actionUrl))
            AdDownloadTracker.startDownload(adapter.listView.getContext(), adItem, adItem.title, str);
    }
}
