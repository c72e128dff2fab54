/*
 * Draws a background bitmap with two gears turning in opposite directions about fixed centers. The
 * rotation runs as a loop: startRotation posts a GearRotationRunnable after 100 ms and redraws,
 * and that runnable reaches back through the static angle accessors and continueRotation.
 * Attaching to a window sets attached and starts the loop; detaching clears attached.
 */
package com.wellatro.nanshen.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.GearRotationRunnable;

public class GuideGearAnimation extends View {
	Bitmap bigGear = null;
	Bitmap smallGear = null;
	Bitmap background = null;
	/**
	 * Gear centers and half sizes in pixels for dense screens; initResources swaps in smaller
	 * values when scaledDensity is below 2.
	 */
	int bigGearX = 52;
	int bigGearY = 59;
	int smallGearX = 79;
	int smallGearY = 69;
	int bigGearHalfSize = 21;
	int smallGearHalfSize = 12;
	Paint paint = new Paint();
	public boolean attached = true;
	boolean smallScreen = false;

	public GuideGearAnimation(Context context) {
		super(context);
		initResources();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	// Accessors used by the rotation runnable.
	public static int getAngle(GuideGearAnimation animation) {
		return animation.angle;
	}

	public static int setAngle(GuideGearAnimation animation, int angle) {
		animation.angle = angle;
		return angle;
	}

	public static void continueRotation(GuideGearAnimation animation) {
		animation.startRotation();
	}

	private void initResources(){
		if(HipuApplication.getInstance().getDisplayMetrics2().scaledDensity < 2.0f){
			smallScreen = true;
			bigGearX = 36;
			bigGearY = 38;
			smallGearX = 50;
			smallGearY = 53;
			bigGearHalfSize = 14;
			smallGearHalfSize = 8;
		}
		bigGear = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_big));
		smallGear = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_small));
		background = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.guide_gear_bg));
	}

	private int angle = 0;
	/**
	 * Each call posts one runnable 100 ms out and redraws at the current angle.
	 */
	private void startRotation(){
		postDelayed(new GearRotationRunnable(this), 100);
		invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
		startRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, paint);
		canvas.save();
		// Rotating about the gear center turns the bitmap in place; its top-left corner is the
		// center minus the half size, e.g. 52 - 21 = 31 and 59 - 21 = 38 with the default values.
		canvas.rotate(angle, bigGearX, bigGearY);
		canvas.drawBitmap(bigGear, bigGearX - bigGearHalfSize, bigGearY - bigGearHalfSize, paint);
		canvas.restore();
		canvas.save();
		// The negated angle turns the small gear the opposite way, and each save/restore pair
		// keeps one rotation from affecting the next draw.
		canvas.rotate(-angle, smallGearX, smallGearY);
		canvas.drawBitmap(smallGear, smallGearX-smallGearHalfSize, smallGearY-smallGearHalfSize, paint);
		canvas.restore();
	}
	

}
