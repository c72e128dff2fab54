/*
 * Web view client for the article page. It hands every navigation to the layout's openLink instead
 * of loading it in place. When a page finishes, it marks the layout as finished and, if content is
 * not yet ready, sets the related adapter on the list 600 ms later.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class NewsWebViewClient extends WebViewClient {
	final NewsContentLayout layout;
	
	public NewsWebViewClient(NewsContentLayout layout) {
		super();
		this.layout = layout;
	}

	// links of the article open outside the article page
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		layout.openLink(url);
		// Returning true stops the web view from loading the URL itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		NewsContentLayout.setPageFinished(layout, true);
		
		if (!NewsContentLayout.isContentReady(layout)) {
			NewsContentLayout.getListView(layout).postDelayed(new ReloadAdapterRunnable(this), 600);
		}
	}
}
