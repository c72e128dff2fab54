/*
 * Exercises GestureImageView's scale limits with synthetic touch events inside a bare Robolectric
 * activity. A 100×50 bitmap in a 400×400 view starts at a fit scale of 4. Double taps toggle the
 * scale between 4 and 8. A pinch that spreads the fingers ninefold stops at 16, four times the
 * fit, and a pinch that closes them tenfold springs back to 4. The helpers build the events and
 * then idle the main looper long enough for the animations to end.
 */
package com.wellatro.nanshen.ui.pinch2zoom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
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

	@Test
	public void doubleTapAndPinchKeepTheirLimits() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		view = new GestureImageView(screen, null);
		screen.setContentView(view, new ViewGroup.LayoutParams(400, 400));
		view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 400, 400);
		// the 100 px wide image fits 400 px
		assertEquals(4f, view.getScale(), 0.01f);
		doubleTap();
		assertEquals(8f, view.getScale(), 0.01f);
		doubleTap();
		assertEquals(4f, view.getScale(), 0.01f);
		// The fingers move from 200 to 1800 px apart, a ninefold spread, yet the result must be
		// 16, the four-times-fit ceiling.
		pinch(200, 1800);
		assertEquals(16f, view.getScale(), 0.01f);
		// Closing from 200 to 20 px pushes the scale below the fit, and the view must settle back
		// at 4.
		pinch(200, 20);
		assertEquals(4f, view.getScale(), 0.01f);
	}

	private void doubleTap() {
		for (int i = 0; i < 2; i++) {
			// The second tap starts 100 ms after the first, and each up comes 20 ms after its own
			// down, so the two taps are close enough to count as a double tap.
			long t = SystemClock.uptimeMillis() + i * 100;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 200, 0));
		}
		run();
	}

	// two fingers on a line through the middle, from one distance apart to the other
	private void pinch(float from, float to) {
		// Pointer index 1 is put in the action's index bits, so the pointer-down and pointer-up
		// events name the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 1, from);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 2, from);
		touch(MotionEvent.ACTION_MOVE, 2, to);
		touch(MotionEvent.ACTION_POINTER_UP | second, 2, to);
		touch(MotionEvent.ACTION_UP, 1, to);
		run();
	}

	private void touch(int action, int fingers, float apart) {
		PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
		PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			// The fingers sit symmetric about x=200 on one row. For apart=200 they are at 100 and
			// 300, and for apart=1800 at -700 and 1100.
			coords[i].x = 200 + (i == 0 ? -apart : apart) / 2;
			coords[i].y = 200;
		}
		long t = SystemClock.uptimeMillis();
		// fingers is the pointer count passed to obtain, so the single-finger events carry only
		// the first of the two coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Advances the main looper in 16 ms frames, 63 steps or about a second, so that posted
	 * animations and gesture timeouts can run out.
	 */
	private static void run() {
		for (int t = 0; t < 1000; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}
}
