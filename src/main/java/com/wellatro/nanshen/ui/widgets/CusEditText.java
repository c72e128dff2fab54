/*
 * Passes each pre-IME key event to an optional listener first; a true result consumes the event,
 * and anything else falls through to EditText.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.KeyEventListener;

/**
 * EditText that hands key events to a listener before the input method sees them, so BACK can
 * close the suggestion popup while the keyboard is open.
 */
public class CusEditText extends EditText {
	/**
	 * Null means nothing is intercepted.
	 */
	private KeyEventListener keyListener = null;

	public CusEditText(Context context) {
		super(context);
	}

	public CusEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCusKeyListener(KeyEventListener listener) {
		keyListener = listener;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (keyListener != null && keyListener.onKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
