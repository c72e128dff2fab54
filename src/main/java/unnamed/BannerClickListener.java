/*
 * Opens a top-banner column's URL through the news list view when that column is clicked; one
 * listener is created per banner item each time the banner is bound.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.widgets.NewsListView;

class BannerClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final BannerItem bannerItem;

    BannerClickListener(final NewsListAdapter newsListAdapter, final BannerItem bannerItem) {
        adapter = newsListAdapter;
        this.bannerItem = bannerItem;
    }

    public void onClick(final View paramView) {
        NewsListView.openUrl(adapter.listView, bannerItem.url);
    }
}
