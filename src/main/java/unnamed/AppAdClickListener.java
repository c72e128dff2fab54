/*
 * Handles clicks on the download button of an app ad row. It builds the file name as the ad title
 * plus ".apk" and starts the download through AdDownloadTracker with the list view's context,
 * skipping ads whose action URL is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

class AppAdClickListener implements View.OnClickListener {
    final AdRecord adItem;
    final NewsListAdapter adapter;

    AppAdClickListener(final NewsListAdapter adapter, final AdRecord adItem) {
        this.adapter = adapter;
        this.adItem = adItem;
    }

    public void onClick(final View paramView) {
        final Context localContext = adapter.listView.getContext();
        final String str = adItem.title + ".apk";
        if (!TextUtils.isEmpty(adItem.actionUrl))
            AdDownloadTracker.startDownload(localContext, adItem, adItem.title, str);
    }
}
