/*
 * Submits RegisterActivity's form when the editor action is the custom login id or IME_NULL. It
 * consumes those events and returns false for every other action, so default handling applies.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.RegisterActivity;

public class RegisterEditorActionListener implements TextView.OnEditorActionListener {

	final RegisterActivity activity;

	public RegisterEditorActionListener(RegisterActivity owner) {
		activity = owner;
	}

	public boolean onEditorAction(TextView exampleView, int actionId,
			KeyEvent event) {
		if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
			activity.submit();
			return true;
		}
		return false;
	}

}
