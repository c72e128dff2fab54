/*
 * A ScrollView that also watches horizontal gestures, turning a rightward swipe into a back
 * request and passing scroll and settle events to an ExploreScrollCallback. onInterceptTouchEvent
 * records the down point, feeds a VelocityTracker, and claims the gesture (touchState 1) once
 * horizontal travel beats vertical travel by more than touchSlop. On up or cancel, onTouchEvent
 * calls resolveSwipe, which uses velocity, distance and duration to decide whether to call onBack.
 * onScrollChanged also calls onBack on large horizontal jumps, and scrollTo drops large jumps
 * while the view is still at the top.
 */
package com.wellatro.nanshen.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

import com.wellatro.nanshen.HipuApplication;

import unnamed.ExploreScrollCallback;

public class ExploreScrollView extends ScrollView
{
	// 0 静止, 1 横向拖动, 2 移动中, 3 抬起后滑动
	protected int touchState = 0;
	protected float downX = 0, downY = 0;
	/**
	 * Raw pixels, not scaled by density.
	 */
	protected int touchSlop = 60;
	/**
	 * Never assigned in this class, so on MOVE the event's first pointer coordinates are used.
	 */
	protected int activePointerId = -1;
	float density = 2;
	DisplayMetrics displayMetrics = null;
	/**
	 * Obtained lazily in onInterceptTouchEvent and recycled in resolveSwipe at each up or cancel,
	 * so every gesture starts with a fresh tracker.
	 */
	protected VelocityTracker velocityTracker = null;
	protected int velocityX;
	ExploreScrollCallback scrollListener = null;
	float lastX = 0;
	float lastY = 0;
	long lastEventTime = 0;
	/**
	 * The last y accepted by scrollTo; it changes nowhere else.
	 */
	int scrollY = 0;
	
	public ExploreScrollView(Context context)
	{
		super(context);
		getDisplayMetrics();
	}
	
	public ExploreScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getDisplayMetrics();
	}
	
	public ExploreScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		getDisplayMetrics();
	}
	
	public void setScrollListener(ExploreScrollCallback scrollListener)
	{
		this.scrollListener = scrollListener;
	}
	
	private void getDisplayMetrics()
	{
		displayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
		density = displayMetrics.scaledDensity;
	}
	
	/**
     * 当前滚动是否为向右
     * @param event MotionEvent
     * @return true--是,false--否
     */
	private boolean resolveSwipe(MotionEvent event)
	{
		boolean result = false;
		lastX = event.getX();
		lastY = event.getY();
		lastEventTime = event.getEventTime();
		// Clearing touchState here means the next gesture is not intercepted until it moves far
		// enough sideways again.
		touchState = 0;
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		// Units of 1000 give pixels per second; a tracker that was only just obtained has no
		// movements and reports 0.
		velocityTracker.computeCurrentVelocity(1000);
		velocityX = (int)velocityTracker.getXVelocity();
		if (velocityTracker != null)
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
		
		float dx = Math.abs(lastX - downX);
		
		// Fast path: at 800 px/s with 200 px of travel, onBack fires; at 800 px/s with 100 px, the
		// checks below are used instead.
		if (velocityX > 500 && dx > 150)
		{
			if (scrollListener != null)
			{
				scrollListener.onBack();
			}
			result = true;
		}
		else if (velocityX < -500) // 向左滑动松开
		{
			result = false;
		}
		else
		{
			float distX = Math.abs(downX - lastX);
			float distY = Math.abs(downY - lastY);
			// 垂直滚动
			if (distY > distX || distY > 180)
			{
				result = false;
			}
			else
			{
				long dt = lastEventTime - event.getDownTime();
				// 向右滑动
				if (downX < lastX && dt < 500 && distX > 180)
				{
					if (scrollListener != null)
					{
						scrollListener.onBack();
					}
					result = true;
				}
			}
		}		
		return result;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
		// Runs ScrollView's own touch handling here; its result survives only for DOWN and UP,
		// where touchState decides whether it is returned.
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (velocityTracker == null)
        {
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        
		// Once a horizontal drag is claimed, every later event of the gesture is intercepted.
		if (touchState == 1)
        {
        	return true;
        }
		
        switch (action) 
        {
        case MotionEvent.ACTION_DOWN:
            final float touchX = ev.getX();
            final float touchY = ev.getY();
            downX = touchX;
            downY = touchY;
            touchState = 0;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	int movementValue = 20;
        	int movementX = (int)Math.abs(downX - ev.getX());
        	int movementY = (int)Math.abs(downY - ev.getY());
        	// Compares squared distances against a 20 px radius: a move of 15 by 15 gives 450 >
        	// 400, so the settle event fires.
        	if (movementX * movementX + movementY * movementY > (movementValue * movementValue))
        	{
        		touchState = 3;
        		//fire scroll settle event
        		if (scrollListener != null)
        		{
        			scrollListener.onScrollSettle();
        		}
        	}
        	else
        	{
        		touchState = 0;
        	}
            break;

        case MotionEvent.ACTION_MOVE:
            touchState = 2;
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            final float x, y;
            if (pointerIndex >= 0) 
            {
                x = ev.getX(pointerIndex);
                y = ev.getY(pointerIndex);
            }
            else
            {
            	x = ev.getX();
            	y = ev.getY();
            }
            // Claims the gesture when horizontal travel beats vertical travel by more than
            // touchSlop, e.g. 100 across and 20 down gives 80 > 60.
            result = (int)Math.abs(downX - x) - (int)Math.abs(downY - y) > touchSlop;
            if (result)
            {
                touchState = 1;
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            break;
        }

        // DOWN always leaves touchState at 0, so a new gesture is never intercepted on its first
        // event.
        return touchState != 0 && result;
    }
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		if (scrollListener != null)
		{
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
		int dx = oldl - l;
		int dy = oldt - t;
		// With a screen 1080 px wide, the threshold is 648 px, so only a larger leftward jump in
		// x, bigger than the y change, triggers onBack.
		int threshold = (int)(displayMetrics.widthPixels * 0.6);
		if (dx > Math.abs(dy) && dx > threshold)
		{
			if (scrollListener != null)
			{
				scrollListener.onBack();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction();
		
		switch (action) 
		{
		case MotionEvent.ACTION_MOVE:
			// Keeps consuming moves of a claimed horizontal drag even if ScrollView itself
			// declined them.
			if (touchState == 1)
			{
				result = true;
			}
			break;	
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:	
			//fire scroll settle event
    		if (scrollListener != null)
    		{
    			scrollListener.onScrollSettle();
    		}
			// The swipe decision replaces ScrollView's return value, after the settle event has
			// already fired.
			result = resolveSwipe(ev);
			break;
		}
		return result;
	}

	@Override
	public void scrollTo(int x, int y) 
	{
		// While still at the top, requests beyond 300 scaled pixels are dropped (900 px at density
		// 3); once scrollY is non-zero, any target is accepted.
		if (scrollY == 0)
		{
			if (y > ((int)(300 * density)))
			{
				return ;
			}
		}
		scrollY = y;
		super.scrollTo(x, y);
	}
}
