/*
 * Runnable that sets the login activity's root view to half-transparent black.
 */
package unnamed;

import android.graphics.Color;

import com.wellatro.nanshen.ui.guide.CommentLoginActivity;

/**
 * Dims what lies behind the comment login panel once its slide-in has ended; onCancel clears it
 * again before the panel leaves.
 */
public class DelayedLoginRunnable implements Runnable {
	final CommentLoginActivity activity;

	public DelayedLoginRunnable(CommentLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// It does nothing when the view is missing or the activity is already finishing, because
		// the runnable may run after the panel has closed.
		if (activity.rootView != null && !activity.isFinishing())
			activity.rootView.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
	}
}
