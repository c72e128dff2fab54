/*
 * Customizes drag-and-drop for the channel-editing list. A drag starts only from a drag-handle
 * touch in the right quarter of a row. The floating row is built by the adapter and grows taller
 * as the finger moves right. It is held on one side of a fixed source row. sourcePosition is read
 * once from the adapter at construction, and floatHeight and floatPosition carry state from float
 * creation into each drag update.
 */
package unnamed;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.sidebar.UserChannelEditActivity;

public class ChannelDragController extends DragSortController {
	final UserChannelEditActivity activity;

	DragSortListView listView;
	private UserChannelAdapter adapter;
	private int sourcePosition;

	public ChannelDragController(UserChannelEditActivity activity,
			DragSortListView listView, UserChannelAdapter adapter) {
		super(listView, R.id.drag_handle, DragSortController.ON_DOWN, 0);
		this.activity = activity;
		this.listView = listView;
		this.adapter = adapter;
		sourcePosition = adapter.getSelectedPosition();
	}

	/**
	 * Height of the floating row, measured on the first drag update; -1 means not yet measured.
	 * Nothing resets it, so later drags reuse the first measured height.
	 */
	private int floatHeight = -1;
	private int floatPosition;

	public View onCreateFloatView(int position) {
		floatPosition = position;
		// Passing a null convertView makes the adapter inflate a fresh row, so the floating copy
		// never shares a view with a visible row.
		View v = adapter.getView(position, null, listView);
		// Puts the row background at the maximum drawable level, 10000.
		v.getBackground().setLevel(10000);
		return v;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
	}

	public void onDragFloatView(View floatView, Point position, Point touch) {
		int first = listView.getFirstVisiblePosition();
		int divHeight = listView.getDividerHeight();
		if (floatHeight == -1) {
			floatHeight = floatView.getHeight();
		}

		// Only the right half of the list scales the float. With width 500 the threshold is 100,
		// and a touch at x 400 gives (400 - 250) / 100 = 1.5, so 1.5 times the height; x 300 gives
		// 0.5, which max lifts back to the base height.
		float zoomThreshold = listView.getWidth() / 5;
		// Child index is relative to the first visible row; the result is null when the source row
		// is off screen, and then no clamping happens.
		View item = listView.getChildAt(sourcePosition - first);
		if (touch.x > listView.getWidth() / 2) {

			float zoomRatio = (float) (touch.x - listView.getWidth() / 2)
					/ zoomThreshold;
			ViewGroup.LayoutParams lp = floatView.getLayoutParams();

			lp.height = Math.max(floatHeight, (int) (zoomRatio * floatHeight));
			Logger.debug("mobeta", "setting height " + lp.height);
			floatView.setLayoutParams(lp);
		}

		if (item != null) {
			if (floatPosition > sourcePosition) {
				// keep the floating view below the source item
				int limit = item.getBottom() + divHeight;
				if (position.y < limit) {
					position.y = limit;
				}
			} else {
				// keep the floating view above the source item
				int limit = item.getTop() - divHeight - floatView.getHeight();
				if (position.y > limit) {
					position.y = limit;
				}
			}
		}
	}

	@Override
	public int startDragPosition(MotionEvent ev) {
		// Returns -1 (no drag) for the source row and for touches not past three quarters of the
		// width; with width 400, only x above 300 can start a drag.
		int res = super.dragHandleHitPosition(ev);
		if (res == sourcePosition) {
			res = (-1);
		} else {
			int width = listView.getWidth();
			if ((int) ev.getX() <= width * 3 / 4) {
				res = (-1);
			}
		}
		return res;
	}
}
