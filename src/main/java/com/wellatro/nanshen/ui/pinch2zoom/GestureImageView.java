/*
 * Draws its drawable by hand, translated to (imageX, imageY) and scaled by scale, instead of
 * through ImageView's matrix. fitScale is the scale at which the whole image fits the view. It is
 * recomputed whenever the size or the drawable changes, and pinching keeps scale between half of
 * it and MAX_ZOOM times it. Touches change position and scale directly. On release, settle starts
 * an ImageZoomAnimator or ImageTranslateAnimator with this view as listener, and run steps it
 * every 16 ms. onFinish settles again, so a zoom back to fit is followed by a move into bounds.
 */
package com.wellatro.nanshen.ui.pinch2zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import unnamed.GestureAnimation;
import unnamed.ImageTranslateAnimator;
import unnamed.ImageZoomAnimator;
import unnamed.PinchGeometry;
import unnamed.TranslateListener;
import unnamed.ZoomListener;

/**
 * Image view of the gallery: pinch to zoom, drag when zoomed, double tap to zoom in or back.
 * (imageX, imageY) is where the image centre is drawn; scale is its absolute scale.
 */
public class GestureImageView extends ImageView implements Runnable, ZoomListener, TranslateListener {
	private static final float MAX_ZOOM = 4f;

	private float imageX, imageY, centerX, centerY;
	private float scale = 1f, fitScale = 1f;
	private Drawable shown;
	private GestureAnimation animation;
	private long lastFrame;
	private float pinchDistance, pinchScale;
	private final PointF last = new PointF();
	private final PointF mid = new PointF();
	private final GestureDetector detector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				ImageZoomAnimator zoom = new ImageZoomAnimator();
				// zoomed in goes back to fit, otherwise doubles around the tap
				zoom.setTargetScale(scale > fitScale * 1.05f ? fitScale / scale : 2f);
				zoom.setStartX(e.getX());
				zoom.setStartY(e.getY());
				zoom.setListener(GestureImageView.this);
				startAnimation(zoom);
				return true;
			}
		});
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public float getScale() {
		return scale;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		fitImage();
	}

	private void fitImage() {
		shown = getDrawable();
		// A running animation is dropped because the image is reset.
		animation = null;
		imageX = centerX;
		imageY = centerY;
		// Example: a 1080x1920 view (centres 540, 960) and a 2160x1000 image give min(0.5, 1.92) =
		// 0.5. Before layout centerX is 0, so fitScale stays 1.
		if (shown != null && shown.getIntrinsicWidth() > 0 && shown.getIntrinsicHeight() > 0 && centerX > 0)
			fitScale = Math.min(centerX * 2 / shown.getIntrinsicWidth(), centerY * 2 / shown.getIntrinsicHeight());
		else
			fitScale = 1f;
		scale = fitScale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null)
			return;
		// A drawable set since the last draw is refitted and recentred.
		if (d != shown)
			fitImage();
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as a ColorDrawable, fall back to ImageView's own
		// drawing.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.translate(imageX, imageY);
		canvas.scale(scale, scale);
		// The bounds are centred on the origin. w - w/2 covers odd widths: w = 5 gives -2 to 3.
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event first, so a double tap works alongside pinch and drag.
		detector.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() >= 2) {
				pinchDistance = PinchGeometry.eventDistance(ev);
				// Pinch moves scale relative to the distance and scale stored here. A running
				// animation is dropped so that it does not fight the fingers.
				pinchScale = scale;
				animation = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getPointerCount() >= 2 && pinchDistance > 0) {
				// Example: pinchScale 1 and a distance going from 200 to 300 give 1.5, which is
				// then clamped to the range fit/2 to fit*4.
				float s = pinchScale * PinchGeometry.eventDistance(ev) / pinchDistance;
				s = Math.max(fitScale / 2, Math.min(fitScale * MAX_ZOOM, s));
				PinchGeometry.eventMidpoint(ev, mid);
				// The point under the fingers' midpoint stays fixed while the image centre's
				// distance from it grows by s/scale.
				imageX = mid.x + (imageX - mid.x) * s / scale;
				imageY = mid.y + (imageY - mid.y) * s / scale;
				scale = s;
				invalidate();
			} else if (scale > fitScale) {
				imageX += ev.getX() - last.x;
				imageY += ev.getY() - last.y;
				last.set(ev.getX(), ev.getY());
				// a zoomed image keeps the drag instead of the pager
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pinchDistance = 0;
			// When one finger lifts, dragging continues from the finger that stays. If index 0
			// lifts, index 1 is used.
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			last.set(ev.getX(keep), ev.getY(keep));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a running zoom settles by itself when it finishes
			if (!(animation instanceof ImageZoomAnimator))
				settle();
			break;
		}
		// Always consumes the event so that the whole gesture keeps arriving here.
		return true;
	}

	// Brings a too small or misplaced image back into the view.
	private void settle() {
		// Below 99% of fit the image zooms back to fit. Its position is corrected afterwards
		// through onFinish.
		if (scale < fitScale * 0.99f) {
			ImageZoomAnimator zoom = new ImageZoomAnimator();
			zoom.setTargetScale(fitScale / scale);
			zoom.setListener(this);
			startAnimation(zoom);
			return;
		}
		Drawable d = getDrawable();
		if (d == null)
			return;
		float x = clamp(imageX, d.getIntrinsicWidth() * scale / 2, centerX);
		float y = clamp(imageY, d.getIntrinsicHeight() * scale / 2, centerY);
		if (x != imageX || y != imageY) {
			ImageTranslateAnimator move = new ImageTranslateAnimator();
			move.setTarget(x, y);
			move.setListener(this);
			startAnimation(move);
		}
	}

	private static float clamp(float pos, float half, float center) {
		// An image that fits on an axis is centred on it. Otherwise its centre is kept within [2c
		// - half, half], so no edge leaves the view. Example: c 540 and half 800 allow x from 280
		// to 800.
		if (half <= center)
			return center;
		return Math.max(center * 2 - half, Math.min(half, pos));
	}

	private void startAnimation(GestureAnimation a) {
		animation = a;
		lastFrame = SystemClock.uptimeMillis();
		// Removes any queued frame so that only one frame loop runs.
		removeCallbacks(this);
		post(this);
	}

	@Override
	public void run() {
		GestureAnimation a = animation;
		if (a == null)
			return;
		long now = SystemClock.uptimeMillis();
		boolean more = a.update(this, now - lastFrame);
		lastFrame = now;
		// The loop goes on while the animation wants more frames, or when a new animation was
		// started during update.
		if (more || animation != a)
			postDelayed(this, 16);
		else
			animation = null;
	}

	@Override
	public void onFrame(float s, float x, float y) {
		scale = s;
		imageX = x;
		imageY = y;
		invalidate();
	}

	@Override
	public void onFinish() {
		settle();
	}

	@Override
	public void onTranslate(float x, float y) {
		imageX = x;
		imageY = y;
		invalidate();
	}
}
