/*
 * Acts as a user would. click finds a visible TextView (a Button is one) whose text equals a
 * string resource and clicks it. It fails the test with that text as the message when nothing
 * matches or performClick returns false because no click listener ran. start builds and sets up
 * the activity whose class the intent's component names.
 */
package com.wellatro.nanshen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** A user's taps on the account screens: buttons found by their text, screens opened again by the app's intent. */
public final class Taps {

	/** Clicks the view showing that text. */
	public static void click(Activity screen, int text) {
		View v = find(screen.getWindow().getDecorView(), screen.getString(text));
		assertTrue(screen.getString(text), v != null && v.performClick());
	}

	/** Starts the activity of that intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must carry a component; one that only has an action fails here before any
		// activity is built.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Searches depth-first in child order, and the first match wins. Only the TextView itself must
	 * be visible, so a match inside a hidden parent can still be returned.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
