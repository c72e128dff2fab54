/*
 * Calls the page's i_article JavaScript function in the layout's web view; being a Runnable, it
 * can be posted to run later.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class LoadArticleJsRunnable implements Runnable {
	final NewsContentLayout layout;
	
	public LoadArticleJsRunnable(NewsContentLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		NewsContentLayout.getWebView(layout).loadUrl("javascript:i_article()");
	}
}
