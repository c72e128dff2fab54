/*
 * ViewSwitcher that turns horizontal gestures into OnSwipeListener calls. onInterceptTouchEvent
 * records the down point, detects quick double taps and feeds the velocity tracker. It sets
 * touchState to 1 once horizontal travel beats vertical travel by more than touchSlop, and from
 * then on it intercepts. onTouchEvent hands ACTION_UP or ACTION_CANCEL to handleSwipe, which tries
 * a velocity rule first and then a distance-and-time rule, using thresholds set by loadConfig in
 * each constructor and again when a listener is set.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ViewSwitcher;

import com.wellatro.nanshen.HipuApplication;

import unnamed.OnSwipeListener;

/**
 * 滑动事件处理扩展
 */
public class SwipableViewSwitcher extends ViewSwitcher{
	
	private static final String TAG = SwipableViewSwitcher.class.getSimpleName();
	
	/**
	 * 0 while idle or undecided, 1 once a horizontal drag has been recognised. It is reset on an
	 * up or cancel that is not consumed as a double tap, and at the start of handleSwipe.
	 */
	protected int touchState = 0;
	
	protected int touchSlop = 20;
	
	/**
	 * 激活指针ID
	 */
	protected int activePointerId = -1;
	
	/**
	 * 滑动速度
	 */
	protected int velocityX = 0;
	
	protected float downX = 0;
    
    protected float downY = 0;
    
    long lastClickTime = 0;
    boolean doubleClick = false;		
	
    /**
	 * 屏幕像素密度
	 */
	float density = 2.0f;
	
	/**
	 * 滑动时最小跨越的距离
	 */
	int swipeDistance = 80;
	
	/**
	 * 滑动的速度门限
	 */
	int minVelocity = 1000;	
	
	/**
	 * 拖动引用的最小距离
	 */
	int minOffset = 50;
		
	private OnSwipeListener swipeListener = null;
	
	/**
	 * 速度测试类
	 */
	protected VelocityTracker velocityTracker;
	
	float lastX = 0;
	float lastY = 0;
	long lastTime = 0;
		
	/**
	 * 初始化滑动参数
	 */
	private void loadConfig() {
		// swipeDistance scales with scaled density, so 80 × 2.0 gives 160 pixels. Test builds
		// instead use fixed larger values for distance, velocity and offset.
		density = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
		
		swipeDistance = (int) (80 * density);

		if (HipuApplication.getInstance().isTestBuild()) {
			swipeDistance = 300;
			minVelocity = 1500;
			minOffset = 120;
		}		
	}
	
	/**
	 * 处理自定义的手势动作
	 */
	private boolean handleSwipe(MotionEvent ev) {
						
		boolean ret = false;

		lastX = ev.getX();
		lastY = ev.getY();
		lastTime = ev.getEventTime();

		touchState = 0;
		 
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		VelocityTracker vt = velocityTracker;
		// Velocity is measured in pixels per second. The tracker is recycled right after, so the
		// next gesture starts with no samples.
		vt.computeCurrentVelocity(1000);
    	
		int initialVelocityX = (int) vt.getXVelocity();
    	int initialVelocityY = (int) vt.getYVelocity();
			    	
    	velocityX = initialVelocityX;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		
		float intervalX = Math.abs(lastX - downX);
		float intervalY = Math.abs(lastY - downY);
				
		// The velocity rule applies only when horizontal speed exceeds vertical speed.
		// onSwipeRight needs velocityX above minVelocity, an end point more than minOffset left of
		// the down point, and horizontal travel over 1.5 times the vertical; onSwipeLeft needs the
		// mirrored conditions. Either one returns true at once.
		if (Math.abs(initialVelocityX) > Math.abs(initialVelocityY)) {          
	        if (velocityX > minVelocity && lastX + minOffset < downX && intervalX > intervalY * 1.5) {
	        	if (swipeListener != null) {
	        		swipeListener.onSwipeRight();
	        	}
	        	return true;
        	}
	        else if (velocityX < -minVelocity && lastX > downX + minOffset && intervalX > intervalY * 1.5) {
	        	if (swipeListener != null) {
	        		swipeListener.onSwipeLeft();
	        	}
	        	return true;
	        }
		}

        float dx = Math.abs(downX - lastX);
        float dy = Math.abs(downY - lastY);
    	
        // Distance rule: a mostly vertical move (dy above 1.2 dx) never switches. Otherwise, a
        // gesture shorter than 500 ms with dx above swipeDistance and above 1.2 dy fires in its
        // direction. With density 2, moving 200 px right and 40 px down in 300 ms passes 200 > 160
        // and 200 > 48, so onSwipeRight runs and true is returned.
        if (dy > dx * 1.2) {
        	// 竖直滚动距离大则不切换
        }
        else {
        	long elapsed = lastTime - ev.getDownTime();
	    	        	
        	if (downX < lastX) {
        		// 右滑
        		if (elapsed < 500 &&  dx > swipeDistance && dx > dy * 1.2) {
        			if (swipeListener != null) {
    		    		swipeListener.onSwipeRight();
    		    	}
        			ret = true;
    	        }
    	    }
	        else {
    	    	if (elapsed < 500 &&  dx > swipeDistance && dx > dy * 1.2) {
	    			if (swipeListener != null) {
	    				swipeListener.onSwipeLeft();
		    		}
	    			ret = true;
	    		}	    	        		
	        }
        }

		return ret;
	}	
	
	public SwipableViewSwitcher(Context context) {
		super(context);		
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		loadConfig();
	}
	
	public SwipableViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		loadConfig();
	}
		
	@Override
	public boolean onInterceptTouchEvent(MotionEvent evt) {
		// The superclass touch handler's result seeds the return value.
		boolean ret = super.onTouchEvent(evt);
				
		// A disabled or non-clickable switcher never intercepts.
		if (this.isEnabled() && this.isClickable()) {

			final int action = evt.getAction();
			
			if (velocityTracker == null) {                
				velocityTracker = VelocityTracker.obtain();
            }

			velocityTracker.addMovement(evt);
            	
			// 截获手势拖动事件
			if (touchState != 1) {
				
				switch (action) {
				
					case MotionEvent.ACTION_MOVE: {
					
						float x;
						float y;
						final int pointerIndex = evt.findPointerIndex(activePointerId);
						if (pointerIndex >= 0) {
							x = evt.getX(pointerIndex);
							y = evt.getY(pointerIndex);
						}
						else {
							x = evt.getX();
							y = evt.getY();
						}
						
						int xDiff = (int) Math.abs(downX - x);
						int yDiff = (int) Math.abs(downY - y);
						
						// The drag is claimed only when horizontal movement exceeds vertical
						// movement by more than touchSlop. For example, 40 px across and 10 px
						// down with a slop of 16 gives 30 > 16.
						if (xDiff - yDiff > touchSlop) {
							touchState = 1;
						}						
					}
				
					break;
					
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						// A second tap counts when its down came within 500 ms of the previous
						// down and its up follows within 100 ms, with dx + dy under 80 pixels. It
						// fires onSwipeRight and consumes the event.
						if (doubleClick) {
							doubleClick = false;
							long t = System.currentTimeMillis() - lastClickTime;
							
							if (t < 100) {
						   		float dx = Math.abs(evt.getX() - downX);
					    		float dy = Math.abs(evt.getY() - downY);
					    		
					    		if (dx + dy < 80) {
					    			swipeListener.onSwipeRight();
					    			return true;
					    		}
							}
						}					
					}
					
					// Up and cancel events that did not end as a double tap fall through to here
					// and clear the drag state.
					touchState = 0;
									
					break;
				    	
					case MotionEvent.ACTION_DOWN: {
					
						final float x = evt.getX();
						final float y = evt.getY();
						
						downX = x;
		        		downY = y;

		        		long clickTime = System.currentTimeMillis();
		        		long interval = Math.abs(clickTime - lastClickTime);
		        		if (interval < 500) {
		        			doubleClick = true;
		        		}
		        		else {
		        			doubleClick = false;
		        		}

		        		lastClickTime = clickTime;

						break;
					}
				}

				// Before a drag is recognised, the view intercepts only if touchState became
				// nonzero during this event and the superclass handler also returned true.
				ret = (touchState != 0) && ret;
			}
			else {
				// 已进入拖动状态，拦截事件
				ret = true;
			}
		}
		else {
			ret = false;	
		}
		return ret;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		
		if (this.isClickable()) {
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					ret = handleSwipe(event);
					break;
										
				case MotionEvent.ACTION_MOVE:
					if (touchState == 1) {
						ret = true;
					}
					break;
			}													
		}
		
		// Returning true whenever the view is clickable keeps the gesture's later events,
		// including the final up that handleSwipe needs, coming to this view.
		return ret || this.isClickable();
	}
	
	public void setOnSwipingListener(OnSwipeListener listener) {
		this.swipeListener = listener;
		// Thresholds are recomputed here as well as in the constructors.
		loadConfig();
	}
}
