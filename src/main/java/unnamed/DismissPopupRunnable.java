/*
 * Closes the list's hint popup if one is open and clears the reference, so a repeated run does
 * nothing.
 */
package unnamed;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class DismissPopupRunnable implements Runnable {
	
	final NewsListView listView;
	
	public DismissPopupRunnable(NewsListView listView) {
		this.listView = listView;
	}
	
	public void run() {
		if (listView.hintPopup != null) {
			listView.hintPopup.dismiss();
			listView.hintPopup = null;
		}
	}
}
