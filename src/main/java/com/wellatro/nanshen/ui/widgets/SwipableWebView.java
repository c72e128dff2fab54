/*
 * A WebView that keeps its normal touch handling and also spots quick horizontal flicks, calling
 * onStart for rightward ones and onFinish for leftward ones. DOWN records the start point and
 * time, and MOVE marks the gesture as moved once it strays more than 10 px. UP judges only moved
 * gestures, by distance and duration.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import unnamed.ListLifecycleListener;

public class SwipableWebView extends WebView {
	private final String TAG = SwipableWebView.class.getSimpleName();
	
	private ListLifecycleListener swipeListener = null;

	private float lastX = 0;
	private float lastY = 0;
	private float startX = 0;
	private float startY = 0;
	private long  startTime = 0;
	/**
	 * Becomes true once the pointer strays more than 10 px on either axis from the down point, and
	 * stays true until the release.
	 */
	private boolean moved = false;
	
	public SwipableWebView(Context context) {
		super(context);
	}
	
	public SwipableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SwipableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	float upX = 0;
	float upY = 0;
	long upTime = 0;
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		boolean retval = super.onTouchEvent(event);
		
		if (isClickable()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					lastX = event.getX();
					lastY = event.getY();
					startTime = event.getEventTime();
					moved = false;
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (!moved) {
						moved = Math.abs(event.getX()-lastX)>10.0 || Math.abs(event.getY()-lastY)>10.0; 
					}
					break;
					
				case MotionEvent.ACTION_UP:
					if (moved) {
						moved = false;
					} else {
						// A tap that never moved returns false here, after super has already
						// handled it.
						return false;
					}
					
					upX = event.getX();
					upY = event.getY();
					upTime = event.getEventTime();
					float distX = Math.abs(startX-upX);
					float distY = Math.abs(startY-upY);
					// Gestures that are mostly vertical, or more than 150 px vertical, are left to
					// the web view.
					if (distY>distX || distY>150) {
						// if there's more move in vertical, don't do anything
						return false;
					}
					
					long duration = (upTime-startTime);
					
					if (startX<upX) {
						// moving right
						if ((duration<220 && distX>100) || (duration<500 && distX>300)) {
							// quick swipe
							if (swipeListener!=null) {
								swipeListener.onStart();
							}
							retval = true;
						}
					} else {
						// moving left, or standing there
						if ((duration<220 && distX>100) || (duration<500 && distX>300)) {
							// quick swipe
							if (swipeListener!=null) {
								swipeListener.onFinish();
							}
							retval = true;
						}
					}
					
					break;
			}
		}
		
		// A clickable view consumes every event, so it keeps receiving the whole gesture.
		if (retval || isClickable())
			return true;
		else 
			return false;
	}
	
	public void setOnSwipingListener(ListLifecycleListener listener)
	{
		swipeListener = listener;
	}
}
