/*
 * Builds each page for the news ViewSwitcher. It inflates the content layout against
 * owner.viewSwitcher without attaching it, then hands the root NewsContentLayout its WebView and
 * ListView children. The layout's root must be a NewsContentLayout, or the cast fails.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class NewsContentViewFactory implements ViewSwitcher.ViewFactory
{
    final NewsActivity owner;

    public NewsContentViewFactory(NewsActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public View makeView()
    {
        View v = LayoutInflater.from(owner).inflate(R.layout.news_view_content_layout, owner.viewSwitcher, false);
        WebView webView = (WebView)v.findViewById(R.id.webview);
        ListView listView = (ListView)v.findViewById(R.id.listview);
        NewsContentLayout pullToRefreshLayout = (NewsContentLayout) v;
        pullToRefreshLayout.setWebAndListView(webView, listView);
        return v;
    }

}
