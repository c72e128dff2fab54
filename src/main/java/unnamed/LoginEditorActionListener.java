/*
 * Submits LoginActivity's form from the keyboard when the action is the custom login id or
 * IME_NULL, and consumes that event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.LoginActivity;

public class LoginEditorActionListener implements
		TextView.OnEditorActionListener {

	final LoginActivity activity;

	public LoginEditorActionListener(LoginActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onEditorAction(TextView exampleView, int actionId,
			KeyEvent event) {
		// IME_NULL is the id Android passes when the enter key, not an IME action button, triggers
		// the callback.
		if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
			activity.submit();
			return true;
		}
		// Other actions return false so the default editor handling still runs.
		return false;
	}

}
