/*
 * Scrolls the layout's web view to the saved layout.scrollY at horizontal offset 0; being a
 * Runnable, it can be posted to run later.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class ScrollRunnable implements Runnable {
	final NewsContentLayout layout;
	
	public ScrollRunnable(NewsContentLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		NewsContentLayout.getWebView(layout).scrollTo(0, layout.scrollY);
	}
}
