/*
 * Turns gesture callbacks into HorizontalListView actions. Down and fling events go to the list's
 * own handlers, and scrolls move the list directly. Taps and long presses are mapped to the child
 * under the finger and reported with its adapter position. During mostly horizontal motion it asks
 * the parent not to intercept touches when blockParentIntercept is set; AlignRunnable releases
 * this once alignment ends.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellatro.nanshen.ui.widgets.HorizontalListView;

public class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final HorizontalListView listView;
	
	public ListGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	/**
	 * Hit test in screen coordinates: the child's on-screen position plus its width and height,
	 * checked against the event's raw coordinates, so the list's scroll offset needs no
	 * conversion.
	 */
	private boolean isInsideView(MotionEvent e, View view) {
		Rect r = new Rect();
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		r.left = location[0];
		r.right = r.left + view.getWidth();
		r.top = location[1];
		r.bottom = r.top + view.getHeight();

		return r.contains((int) e.getRawX(), (int) e.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "onFling: vx="	+ velocityX);
		// Flings slower than 600 horizontally are consumed without moving the list.
		if (Math.abs(velocityX) < 600.0) {
			return true;
		}

		// The gesture is claimed only when horizontal velocity is more than twice the vertical
		// velocity.
		if (listView.blockParentIntercept
				&& Math.abs(velocityX) > 2.0f * Math.abs(velocityY)) {
			listView.getParent().requestDisallowInterceptTouchEvent(true);
		}

		// The x velocity is negated before handleFling.
		return listView.handleFling(e1, e2, -velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = listView.getChildAt(i);
			if (isInsideView(e, child)) {
				if (listView.onItemLongClickListener != null) {
					// The adapter position is leftViewIndex plus the child index: the third child
					// (i = 2) with leftViewIndex 10 is position 12.
					listView.onItemLongClickListener.onItemLongClick(listView, child,
							listView.leftViewIndex + i,
							listView.adapter.getItemId(i + listView.leftViewIndex));
				}
				// Only the first child hit is reported.
				break;
			}
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "onScroll distanceX="
				+ Math.round(distanceX));

		if (listView.blockParentIntercept
				&& Math.abs(distanceX) > Math.abs(distanceY)) {
			listView.getParent().requestDisallowInterceptTouchEvent(true);
		}

		// With no children, returns false so the scroll is not consumed.
		if (listView.getChildCount() < 1) {
			return false;
		}
		// Ignored while a fling or alignment is moving the list, so two sources never scroll it at
		// once.
		if (!listView.flinging && !listView.aligning) {
			if (distanceX < 0) {
				listView.scrollRight = false;// scroll left
			} else {
				listView.scrollRight = true;// scroll right
			}

			int scrollX = (int) distanceX;
			int dx = listView.clampScroll(scrollX);

			// A clamped distance of zero moves nothing but still consumes the event.
			if (dx == 0) {
				return true;
			}

			// Each scroll event moves at most 100 either way, so a clamped 250 scrolls by 100.
			if (dx > 100) {
				dx = 100;
			}
			if (dx < -100) {
				dx = -100;
			}

			listView.scrollBy((int) (dx * 1.0f), 0);
			listView.relayout(true);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		HorizontalListView.log(listView, HorizontalListView.DEBUG, "onSingleTapConfirmed: ");
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = listView.getChildAt(i);
			if (isInsideView(e, child)) {
				HorizontalListView.log(listView, HorizontalListView.DEBUG, "onItemClick:"
						+ listView.leftViewIndex + i);
				if (listView.onItemClickListener != null) {
					listView.onItemClickListener.onItemClick(listView, child,
							listView.leftViewIndex + i,
							listView.adapter.getItemId(listView.leftViewIndex + i));
				}
				// A tap reports both a click and a selection for the same child and position.
				if (listView.onItemSelectedListener != null) {
					listView.onItemSelectedListener.onItemSelected(listView, child,
							listView.leftViewIndex + i, listView.adapter
									.getItemId(listView.leftViewIndex + i));
				}
				break;
			}
		}

		return true;
	}

}
