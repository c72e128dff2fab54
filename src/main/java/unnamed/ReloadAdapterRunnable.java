/*
 * Sets the layout's related adapter back on its list view; NewsWebViewClient posts it 600 ms after
 * a page finishes while content is not ready.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.NewsContentLayout;

class ReloadAdapterRunnable implements Runnable {
	final NewsWebViewClient client;
	
	ReloadAdapterRunnable(NewsWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		NewsContentLayout.getListView(client.layout).setAdapter(client.layout.relatedAdapter);
	}
}
