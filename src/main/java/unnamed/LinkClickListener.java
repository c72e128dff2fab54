/*
 * Opens a fixed URL through the news list view on click; match rows use it for their live link.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.widgets.NewsListView;

class LinkClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;
    final String url;

    LinkClickListener(final NewsListAdapter newsListAdapter, final String str) {
        adapter = newsListAdapter;
        url = str;
    }

    public void onClick(final View paramView) {
        NewsListView.openUrl(adapter.listView, url);
    }
}
