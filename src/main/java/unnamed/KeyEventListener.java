/*
 * Callback contract: implementations receive a key event and return a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventListener {
	public boolean onKeyEvent(KeyEvent event);
}
