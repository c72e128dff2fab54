package com.wellatro.nanshen.ui.pinch2zoom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery image's zoom: double tap doubles and goes back; a pinch stops at four times the fit and springs back from below it. */
@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

	private GestureImageView view;
	private long down;

	@Test
	public void doubleTapAndPinchKeepTheirLimits() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		view = new GestureImageView(screen, null);
		screen.setContentView(view, new ViewGroup.LayoutParams(400, 400));
		view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 400, 400);
		// fits the 100 px wide image into 400 px
		assertEquals(4f, view.getScale(), 0.01f);

		doubleTap();
		assertEquals(8f, view.getScale(), 0.01f);
		doubleTap();
		assertEquals(4f, view.getScale(), 0.01f);

		pinch(200, 1800);
		assertEquals(16f, view.getScale(), 0.01f);
		pinch(200, 20);
		assertEquals(4f, view.getScale(), 0.01f);
	}

	private void doubleTap() {
		for (int i = 0; i < 2; i++) {
			down = SystemClock.uptimeMillis() + i * 100;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 200, 200, 0));
		}
		run(500);
	}

	// two fingers from apart to apart, across the view's middle
	private void pinch(float from, float to) {
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 200 - from / 2, 200 - from / 2);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - from / 2, 200 + from / 2);
		touch(MotionEvent.ACTION_MOVE, 200 - to / 2, 200 + to / 2);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - to / 2, 200 + to / 2);
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200 - to / 2, 200, 0));
		run(1000);
	}

	private void touch(int action, float x0, float x1) {
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 200;
		}
		int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void run(long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}
}
