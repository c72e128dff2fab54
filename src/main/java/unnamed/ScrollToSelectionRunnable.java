/*
 * Scrolls the NewsListView's inner ListView, when run, so that the index returned by
 * getSelectionIndex becomes the selection.
 */
package unnamed;

import android.widget.ListView;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class ScrollToSelectionRunnable implements Runnable {
	final NewsListView listView;

	public ScrollToSelectionRunnable(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		((ListView) this.listView.getRefreshableView())
				.setSelection(NewsListView.getSelectionIndex(this.listView));
	}
}
