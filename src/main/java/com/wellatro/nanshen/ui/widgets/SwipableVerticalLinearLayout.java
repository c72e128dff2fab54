/*
 * A vertical LinearLayout that watches the touches passing through it for horizontal swipes and a
 * quick double tap, and reports them to a listener. onInterceptTouchEvent records the down point
 * and feeds a VelocityTracker. Once horizontal travel beats vertical travel by more than the touch
 * slop, it sets swipeState to 1 and claims the gesture. onTouchEvent then hands the release to
 * handleSwipeRelease, which judges the gesture by velocity, or else by distance and duration, and
 * calls onSwipeBack for rightward swipes or onRefresh for leftward ones. The tracker is shared:
 * interception obtains and fills it, and the release reads and recycles it.
 */
package com.wellatro.nanshen.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import unnamed.ListEventListener;
import com.wellatro.nanshen.R;

public class SwipableVerticalLinearLayout extends LinearLayout {
	private static final String TAG = SwipableVerticalLinearLayout.class.getSimpleName();
	/**
	 * Set to 1 only by a MOVE in onInterceptTouchEvent; UP, CANCEL and handleSwipeRelease reset it
	 * to 0.
	 */
	protected int swipeState = 0; // 0=unknown, 1=horizontal swipe
	
	protected VelocityTracker velocityTracker;
	protected float downX;
	protected float downY;
	protected int velocityX;
	protected int touchSlop = 20; // replaced by the configured touch slop in the constructors
	protected int activePointerId = -1;
	
	/**
	 * Wall-clock time of the latest ACTION_DOWN seen by onInterceptTouchEvent; doubleTap becomes
	 * true when two downs come within 500 ms.
	 */
	long lastTapTime = 0;
	boolean doubleTap = false;
	
	/**
	 * Ignored band in pixels, measured in the first child's scrolled content; while ignoreBottom
	 * is 0 or less, no band applies.
	 */
	protected int ignoreTop = 0;
	protected int ignoreBottom = 0;
	
	private ListEventListener swipingListener = null;
	
	public SwipableVerticalLinearLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		readStyleAttributes(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		readStyleAttributes(context, attrs);
	}
	
	private void readStyleAttributes(Context context, AttributeSet attrs)
	{
		// Attributes left out of the layout read as 0, so the ignore band stays off.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.wellatro_attr);
		// index 0: top of the ignored area, index 1: bottom of the ignored area
		ignoreTop = typedArray.getDimensionPixelSize(0, 0);
		ignoreBottom = typedArray.getDimensionPixelSize(1, 0);
		typedArray.recycle();
	}
	
	/**
	 * Returns true only when a listener callback was due; a release that is mostly vertical, too
	 * slow or too short returns false.
	 */
	private boolean handleSwipeRelease(MotionEvent event)
	{
		boolean retval = false;

		float cur_x = event.getX();
		float cur_y = event.getY();
		
		lastX = cur_x;
		lastY = cur_y;
		lastEventTime = event.getEventTime();

		swipeState = 0; // reset
		
		if (velocityTracker==null)
			velocityTracker = VelocityTracker.obtain();
		
		// Velocity is in pixels per second; a tracker obtained just above holds no samples, so the
		// velocity reads 0 and the distance rules decide.
		velocityTracker.computeCurrentVelocity(1000);
		velocityX = (int) velocityTracker.getXVelocity();
		
		if (velocityTracker!=null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		
		float dx = cur_x - downX;
		// Example: a rightward fling at 800 px/s that has covered 200 px calls onSwipeBack, while
		// any leftward fling faster than 500 px/s calls onRefresh whatever its distance.
		if (velocityX>500 && dx>150) {
			// quick swipe
			if (swipingListener!=null)
				swipingListener.onSwipeBack();
			retval = true;
		} else if (velocityX<-500) {
			// quick swipe
			if (swipingListener!=null)
				swipingListener.onRefresh();
			retval = true;
		} else {
			float distX = Math.abs(downX-lastX);
			float distY = Math.abs(downY-lastY);
			// Ends with no callback when vertical travel is larger than horizontal, or above 180
			// px.
			if (distY > distX || distY>180) {
				// if there's more move in vertical, don't do anything
				return false;
			}
			
			// Milliseconds from this gesture's down event to the release, on the event clock.
			long duration = (lastEventTime-event.getDownTime());
			
			// Example: 250 px to the right in 300 ms calls onSwipeBack, the same leftward calls
			// onRefresh, and 250 px in 600 ms calls nothing.
			if (downX < lastX) {
				// moving right
				if (duration<500 && distX>180) {
					// quick swipe
					if (swipingListener!=null)
						swipingListener.onSwipeBack();
					retval = true;
				}
			} else {
				// moving left, or standing there
				if (duration<500 && distX>180) {
					// quick swipe
					if (swipingListener!=null)
						swipingListener.onRefresh();
					retval = true;
				}
			}
		}
		
		return retval;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// onTouchEvent repeats this check. Example: with ignoreTop 100, ignoreBottom 300 and the
		// child scrolled by 50, a touch at y 120 gives 170, which lies inside the band, so the
		// layout neither intercepts nor handles it; both bounds are exclusive.
		if (ignoreBottom>0) {
			View child = getChildAt(0);
			int offset = 0;
			if (child!=null) {
				offset = child.getScrollY();
			}
			int eventY = offset + (int)event.getY();
			if (eventY<ignoreBottom && eventY>ignoreTop)
				return false;
		}
		
		// a detected swipe is only intercepted when the view's own touch handling accepts the event
		boolean retval = super.onTouchEvent(event);
		
		// A disabled or non-clickable layout never intercepts, although super has already seen the
		// event.
		if (!isEnabled() || !isClickable()) return false;
		
		int action = event.getAction();
		
		// The tracker is created lazily here; after handleSwipeRelease recycles it, the next event
		// starts a fresh one.
		if (velocityTracker==null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		
		// Once a swipe is detected, every later event is stolen so that it reaches onTouchEvent.
		if (swipeState==1)
			return true;
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			{
				float cur_x = event.getX();
				float cur_y = event.getY();
				downX = cur_x;
				downY = cur_y;
				
				long currentTime = System.currentTimeMillis();
				if (currentTime-lastTapTime<500)
					doubleTap = true;
				else
					doubleTap = false;
				
				lastTapTime = currentTime;
			}
			break;
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (doubleTap) {
					doubleTap = false;
					float distX = event.getX()-downX;
					float distY = event.getY()-downY;
					float totalDist = distX + distY; 
					// Example: a second tap lifted 60 ms after its down, moved 10 px right and 5
					// px down, sums to 15 and calls onRetry; the 100 ms window counts from the
					// second down.
					if (totalDist<80 && (System.currentTimeMillis()-lastTapTime)<100) {
						// retry
						if (swipingListener!=null) {
							swipingListener.onRetry();
							return true;
						}
					}
				}
				
				swipeState = 0; // reset
				break;
		
			case MotionEvent.ACTION_MOVE:
			{
				// When the pointer id is not found, the index is negative and the primary
				// pointer's coordinates are used.
				int pointerIndex = event.findPointerIndex(activePointerId);
				float cur_x = 0;
				float cur_y = 0;
				
				if (pointerIndex>=0) {
					cur_x = event.getX(pointerIndex);
					cur_y = event.getY(pointerIndex);
				} else {
					cur_x = event.getX();
					cur_y = event.getY();
				}
				
				int xDiff = (int)Math.abs(downX-cur_x);
				int yDiff = (int)Math.abs(downY-cur_y);
				
				// Example: with a slop of 16, a move of 40 px across and 10 px down gives 30,
				// which marks a horizontal swipe.
				if (xDiff-yDiff>touchSlop)
					swipeState = 1;
			}
			break;
		}
		
		// Intercepts only when a swipe is detected and the view's own touch handling accepted the
		// event.
		if (swipeState!=0 && retval)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ignoreBottom>0) {
			View child = getChildAt(0);
			int offset = 0;
			if (child!=null) {
				offset = child.getScrollY();
			}
			int eventY = offset + (int)event.getY();
			if (eventY<ignoreBottom && eventY>ignoreTop)
				return false;
		}
		boolean retval = super.onTouchEvent(event);
		
		// Only a clickable layout judges swipes; on release, the swipe result replaces the value
		// from super.
		if (isClickable()) {
			int action = event.getAction();
			
			switch (action) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					retval = handleSwipeRelease(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (swipeState==1)
						retval = true;
					break;
			}
		}
		
		// A clickable layout always consumes the event, so it keeps receiving the rest of the
		// gesture.
		if (retval || isClickable()) 
			return true;
		else 
			return false;
	}

	/**
	 * Position and time of the last release, written by handleSwipeRelease.
	 */
	float lastX = 0;
	float lastY = 0;
	long lastEventTime = 0;
	
	/**
	 * Bounds are in pixels of the first child's scrolled content; a bottom of 0 turns the band
	 * off.
	 */
	public void setIgnoreArea(int top, int bottom)
	{
		ignoreTop = top;
		ignoreBottom = bottom;
	}
	
	public void setOnSwipingListener(ListEventListener listener)
	{
		swipingListener = listener;
	}
}
