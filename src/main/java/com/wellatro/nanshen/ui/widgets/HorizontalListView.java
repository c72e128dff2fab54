/*
 * Lays out adapter views in a row in scroll coordinates. relayout adds items on the right and left
 * as the window [scrollX, scrollX + viewWidth) moves, removes children that leave it, and places
 * the rest end to end from firstLeft. Touches go to a GestureDetector with a ListGestureListener;
 * handleFling starts a fling on FlingScroller and posts FlingRunnable to drive it. A release while
 * neither flinging nor aligning starts an animated autoAlign that AlignRunnable drives.
 * ListDataObserver is registered on the adapter, and needsReset makes the next layout rebuild the
 * children from leftViewIndex.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import unnamed.AlignRunnable;
import unnamed.FlingRunnable;
import unnamed.FlingScroller;
import unnamed.ListDataObserver;
import unnamed.ListGestureListener;
import unnamed.Logger;
import unnamed.OnPositionChangedListener;

/**
 * Horizontally scrolling list: items sit side by side, the list flings and then aligns the first
 * visible item to its left edge. Children cover adapter items leftViewIndex..rightViewIndex-1.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	public static int DEBUG = 3;
	/**
	 * Only messages at level 4 or above reach Logger; DEBUG, at 3, falls below this threshold.
	 */
	private static int logLevel = 4;

	public FlingScroller scroller;
	/**
	 * aligning and flinging mark a running animation; while either is set, lifting the finger does
	 * not start another alignment.
	 */
	public boolean aligning = false;
	public boolean flinging = false;
	public boolean blockParentIntercept = true;
	/**
	 * Set from the sign of the fling's x velocity in handleFling.
	 */
	public boolean scrollRight = true;
	public boolean dataChanged = false;
	public boolean needsReset = false;
	/**
	 * leftViewIndex is the adapter position of child 0, and rightViewIndex is the position just
	 * past the last child, so the child count equals their difference.
	 */
	public int leftViewIndex = 0;
	public int rightViewIndex = 0;
	public int viewWidth = 0;
	public ListAdapter adapter;
	public OnItemClickListener onItemClickListener;
	public OnItemLongClickListener onItemLongClickListener;
	public OnItemSelectedListener onItemSelectedListener;
	private OnPositionChangedListener positionListener;
	// x of the first child, in scroll coordinates
	private int firstLeft = 0;
	private final GestureDetector gestureDetector;
	/**
	 * Kept as one instance so that setAdapter can unregister it from the old adapter.
	 */
	private final ListDataObserver dataObserver = new ListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new FlingScroller(this, context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new ListGestureListener(this));
	}

	/**
	 * Filtered only by the static logLevel; the lv argument is not read.
	 */
	public static void log(HorizontalListView lv, int level, String msg) {
		if (level >= logLevel) {
			Logger.debug("HorizontalListView", msg);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter a) {
		// Unregistering first stops the old adapter from notifying this view after the switch.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = a;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// reset clears the children and the scroll position, so a new adapter starts from item 0.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// getLeftVisibleChild gives 0 when there are no children, and getChildAt(0) then returns
		// null.
		return getChildAt(getLeftVisibleChild());
	}

	@Override
	public void setSelection(int position) {
		// After reset there are no children and firstLeft and scrollX are 0. Setting both indices
		// to position makes relayout fill forward from that item, so setSelection(5) puts item 5
		// at the left edge.
		reset();
		leftViewIndex = rightViewIndex = position;
		relayout(true);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		onItemLongClickListener = l;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		onItemSelectedListener = l;
	}

	public void setOnPositionChangedListener(OnPositionChangedListener l) {
		positionListener = l;
	}

	public void onPositionSelected(int position) {
		if (positionListener != null) {
			positionListener.onPositionChanged(position);
		}
	}

	/**
	 * Stops any fling or alignment and clears both flags, so later touches and releases act
	 * normally.
	 */
	public void clearState() {
		scroller.abortAnimation();
		flinging = false;
		aligning = false;
	}

	public void reset() {
		clearState();
		leftViewIndex = rightViewIndex = 0;
		removeAllViewsInLayout();
		scrollTo(0, 0);
		firstLeft = 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// viewWidth is cached here and serves as the window width in relayout, the visible-child
		// lookups and clampScroll.
		viewWidth = r - l;
		synchronized (this) {
			dataChanged = false;
		}
		if (needsReset) {
			needsReset = false;
			// the items are added again from the first one, where it stood
			removeAllViewsInLayout();
			rightViewIndex = leftViewIndex;
		}
		relayout(false);
	}

	private View addItem(int index, boolean atEnd) {
		// A new view is always requested: convertView is passed as null, so no views are recycled.
		View child = adapter.getView(index, null, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// A child without params takes its own width and the list's full height.
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends on the right; index 0 inserts before the current first child.
		addViewInLayout(child, atEnd ? -1 : 0, lp, true);
		// Width is capped at the list's width, and height is forced to the list's height.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	// Adds the items that came into view, drops those that left it and places the rest.
	public void relayout(boolean scrolled) {
		// Nothing can be placed before the first layout gives the view a width, or without an
		// adapter.
		if (adapter == null || getWidth() == 0) {
			return;
		}
		int left = getScrollX();
		int right = left + viewWidth;
		// x becomes the right edge of the last child: firstLeft plus the width of every child.
		int x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		// Fills rightward until the row reaches the window's right edge or the adapter runs out.
		// With a 0..300 window and 100-wide items from x 0, items 0, 1 and 2 are added, and x ends
		// at 300.
		while (x < right && rightViewIndex < adapter.getCount()) {
			x += addItem(rightViewIndex++, true).getMeasuredWidth();
		}
		// Fills leftward while the first child starts right of the window's left edge; each insert
		// moves firstLeft left by the new item's width.
		while (firstLeft > left && leftViewIndex > 0) {
			firstLeft -= addItem(--leftViewIndex, false).getMeasuredWidth();
		}
		// Removes children lying wholly left of the window, always keeping one. With scrollX 250
		// and 100-wide children from 0, children 0 and 1 go, firstLeft becomes 200 and
		// leftViewIndex grows by 2.
		while (getChildCount() > 1 && firstLeft + getChildAt(0).getMeasuredWidth() < left) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			removeViewInLayout(getChildAt(0));
			leftViewIndex++;
		}
		// Removes children lying wholly right of the window: a child goes when its left edge, x
		// minus its width, is past right.
		while (getChildCount() > 1 && x - getChildAt(getChildCount() - 1).getMeasuredWidth() > right) {
			x -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			removeViewInLayout(getChildAt(getChildCount() - 1));
			rightViewIndex--;
		}
		// Children are placed end to end from firstLeft in scroll coordinates; scrollX then shifts
		// the whole row on screen.
		int cx = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(cx, 0, cx + child.getMeasuredWidth(), child.getMeasuredHeight());
			cx += child.getMeasuredWidth();
		}
		// Only scroll-driven calls pass true and invalidate; onLayout passes false.
		if (scrolled) {
			invalidate();
		}
	}

	/**
	 * Returns the index of the first child whose right edge is past scrollX, or 0 if none is. With
	 * firstLeft 0, 100-wide children and scrollX 150, it returns 1.
	 */
	public int getLeftVisibleChild() {
		int x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
			if (x > getScrollX()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the index of the last child that starts before the window's right edge; stays 0 when
	 * there are no children.
	 */
	public int getRightVisibleChild() {
		int x = firstLeft;
		int right = getScrollX() + viewWidth;
		int last = 0;
		for (int i = 0; i < getChildCount() && x < right; i++) {
			last = i;
			x += getChildAt(i).getMeasuredWidth();
		}
		return last;
	}

	/**
	 * Turns the child index into an adapter position by adding leftViewIndex.
	 */
	public int getFirstVisibleItem() {
		return leftViewIndex + getLeftVisibleChild();
	}

	// Keeps the list from scrolling past its first and last item.
	public int clampScroll(int dx) {
		if (getChildCount() == 0) {
			return 0;
		}
		// At the first item, a leftward move stops where child 0 starts: with firstLeft 0 and
		// scrollX 40, dx -100 becomes -40.
		if (dx < 0 && leftViewIndex == 0) {
			return Math.max(dx, firstLeft - getScrollX());
		}
		// At the last item, a rightward move stops when the last child's right edge meets the
		// window's right edge, and never goes negative. With end 1000, scrollX 650 and viewWidth
		// 300, dx 100 is cut to 50.
		if (dx > 0 && rightViewIndex >= adapter.getCount()) {
			int end = getChildAt(getChildCount() - 1).getRight();
			return Math.max(0, Math.min(dx, end - getScrollX() - viewWidth));
		}
		return dx;
	}

	public boolean handleDown(MotionEvent e) {
		// A new touch halts any fling or alignment in progress.
		clearState();
		return true;
	}

	public boolean handleFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		flinging = true;
		scrollRight = vx > 0;
		scroller.fling(0, 0, (int) vx, 0, 0, (int) vx / 2, 0, 0);
		// FlingRunnable is posted to advance the scroller on the UI thread.
		post(new FlingRunnable(this));
		return true;
	}

	// Scrolls so an item starts at the left edge: the next one after a forward move, the
	// current one after a backward move, the nearer one when direction is null.
	public void autoAlign(Boolean direction, boolean animate) {
		View first = getChildAt(getLeftVisibleChild());
		if (first == null) {
			return;
		}
		// dx is the gap from the window's left edge to the first visible child's left edge; it is
		// zero or negative when that child is partly scrolled off.
		int dx = first.getLeft() - getScrollX();
		// With no direction, forward is chosen when more than half the child is hidden. A 100-wide
		// child whose left edge is 60 left of scrollX gives dx -60, and forward is true.
		boolean forward = direction != null ? direction.booleanValue() : -dx > first.getWidth() / 2;
		// Going forward adds the child's width to aim at the next child, but only while more items
		// or more children lie to the right. In the example, -60 + 100 gives 40.
		if (forward && rightViewIndex < adapter.getCount() || forward && getRightVisibleChild() < getChildCount() - 1) {
			dx += first.getWidth();
		}
		// The target is clamped, so alignment never scrolls past either end.
		dx = clampScroll(dx);
		if (animate) {
			// An animated alignment runs startLinearScroll over 300 from the current scrollX;
			// AlignRunnable, posted next, advances it.
			scroller.startLinearScroll(getScrollX(), 0, dx, 0, 300);
			post(new AlignRunnable(this));
		} else {
			// Without animation, the jump, the relayout and the position report all happen at
			// once.
			scrollBy(dx, 0);
			relayout(true);
			onPositionSelected(getFirstVisibleItem());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && !flinging && !aligning) {
			autoAlign(null, true);
		}
		// Because of the short-circuit, the child views receive the event only when the gesture
		// detector did not handle it.
		return handled || super.dispatchTouchEvent(ev);
	}
}
