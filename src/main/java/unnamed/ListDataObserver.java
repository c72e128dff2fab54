/*
 * Rebuilds a HorizontalListView when its adapter reports changes. onChanged marks the data dirty,
 * keeps the first visible item as the restart point, drops all child views, scrolls to the origin
 * and lays out again. onInvalidated calls the list's reset, then redraws and requests layout.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.nanshen.ui.widgets.HorizontalListView;

public class ListDataObserver extends DataSetObserver {
	
	final HorizontalListView listView;
	
	public ListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "dataOberver.onChanged");
		// Only dataChanged is written under the list's monitor; the other fields are set without
		// it.
		synchronized (listView) {
			listView.dataChanged = true;
		}
		listView.needsReset = true;
		// Both indexes start at the first visible item, so the relayout rebuilds from that
		// position.
		listView.rightViewIndex = listView.leftViewIndex = listView.getFirstVisibleItem();
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "dataObserver leftIndx=" + listView.leftViewIndex);
		listView.getLeftVisibleChild();
		listView.clearState();
		listView.removeAllViewsInLayout();
		listView.scrollTo(0, 0);
		listView.relayout(true);
	}

	@Override
	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}
}
