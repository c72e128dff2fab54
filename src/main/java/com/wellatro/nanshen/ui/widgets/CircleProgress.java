/*
 * Draws a progress ring. setProgress stores a clamped percentage and posts a redraw, and onDraw
 * paints a faint full ring, then a white arc for the filled part.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ProgressRedrawRunnable;

/**
 * Ring that fills with the download progress of a gallery image.
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Volatile because setProgress may write it off the UI thread while onDraw reads it on the UI
	 * thread.
	 */
	private volatile int percent = 0;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	// May be called off the UI thread, so the redraw is posted.
	public void setProgress(int value) {
		// Clamped to 0..100, so 130 draws as 100 and -5 as 0.
		percent = Math.max(0, Math.min(100, value));
		post(new ProgressRedrawRunnable(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the shorter side but at least 2 px: a 48x48 view gets 4, and
		// a 12x12 view gets 2.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(stroke);
		// Inset by the stroke width so the whole ring stays inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.argb(0x60, 0xff, 0xff, 0xff));
		canvas.drawOval(oval, paint);
		paint.setColor(Color.WHITE);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; 25 percent gives a
		// 90-degree arc.
		canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
	}
}
