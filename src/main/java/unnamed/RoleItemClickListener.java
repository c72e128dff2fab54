/*
 * Flips the tapped role's selection, keeps the activity's selected count in step with it and
 * redraws the grid.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.wellatro.nanshen.ui.guide.UserGuideRolesActivity;

/**
 * Toggles a role in the role picker grid.
 */
public class RoleItemClickListener implements AdapterView.OnItemClickListener {
	final UserGuideRolesActivity activity;

	public RoleItemClickListener(UserGuideRolesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoleItem item = activity.roleItems[position];
		item.selected = !item.selected;
		// The count moves by one in the direction of the new state. It matches the number of
		// selected roles as long as only this listener changes them.
		activity.selectedCount += item.selected ? 1 : -1;
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
