/*
 * Presents InternalReportActivity's generalItems and advancedItems as two fixed groups of
 * checkable rows. Both getChild and getChildrenCount read generalItems for group 0 and
 * advancedItems for any other index. Child rows show an item's title and checked flag, which
 * InternalReportChildClickListener toggles. Group headers are plain text rows with a fixed color
 * and one of two labels.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportExpandableAdapter extends BaseExpandableListAdapter {

	final InternalReportActivity activity;

	public InternalReportExpandableAdapter(InternalReportActivity owner) {
		activity = owner;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Index 0 selects generalItems; every other group index falls through to advancedItems.
		if (groupPosition == 0) {
			InternalReportItem item = (InternalReportItem) activity.generalItems
					.get(childPosition);
			return item;
		} else {
			InternalReportItem item = (InternalReportItem) activity.advancedItems
					.get(childPosition);
			return item;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final InternalReportItem item = (InternalReportItem) getChild(
				groupPosition, childPosition);

		View view = null;
		CheckedTextView checkedTextView = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(
					android.R.layout.simple_list_item_multiple_choice, parent,
					false);
			// The built-in multiple-choice layout's root is itself a CheckedTextView, so the
			// inflated view can be cast directly.
			checkedTextView = (CheckedTextView) view;
		} else {
			view = convertView;
			checkedTextView = (CheckedTextView) view;
		}
		checkedTextView.setText(item.title);
		// Set on every bind so a recycled row does not keep another item's check mark.
		checkedTextView.setChecked(item.checked);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return activity.generalItems.size();
		} else {
			return activity.advancedItems.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// There is no group object; headers are built from the position alone.
		return null;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		TextView textView = null;
		// A header is inflated fresh on each call; convertView is not reused.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(android.R.layout.simple_list_item_1, parent,
				false);
		textView = (TextView) view;
		// Sky-blue background with padding in raw pixels, not scaled by density.
		textView.setBackgroundColor(Color.rgb(135, 206, 250));
		textView.setPadding(80, 10, 0, 10);
		// Any index other than 0 gets the second label.
		if (groupPosition == 0) {
			textView.setText("一般用户");
		} else {
			textView.setText("高级用户");
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
