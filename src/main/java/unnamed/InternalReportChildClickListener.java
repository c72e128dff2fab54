/*
 * Toggles the checked flag of a tapped item from InternalReportActivity's two item lists and
 * mirrors it on the row's CheckedTextView.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportChildClickListener implements
		ExpandableListView.OnChildClickListener {

	final InternalReportActivity activity;

	public InternalReportChildClickListener(InternalReportActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		InternalReportItem item = null;
		// Group 0 maps to generalItems and any other group to advancedItems, the same mapping the
		// expandable adapter uses.
		if (groupPosition == 0) {

			item = (InternalReportItem) activity.generalItems.get(childPosition);
		} else {
			item= (InternalReportItem) activity.advancedItems.get(childPosition);
		}
		// The state lives in the item, so the adapter restores it when the row is rebound or
		// recycled.
		item.checked = !item.checked;
		((CheckedTextView)v).setChecked(item.checked);
		// Returning false reports the click as not consumed.
		return false;
	}

}
