/*
 * Receives the bind result for NormalLoginActivity and always hides its progress bar. It then
 * either finishes the screen with a result telling whether the account changed, or shows a failure
 * toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.NormalLoginActivity;

/**
 * Ends a third-party login started on NormalLoginActivity: success closes the screen, a failure
 * keeps it open so another way can be tried.
 */
public class NormalLoginCallback implements BindCallback {
	private final NormalLoginActivity activity;

	public NormalLoginCallback(NormalLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthResult(int code) {
		NormalLoginActivity.getProgressBar(activity).setVisibility(View.GONE);
		// Success also needs a login handler on the activity; without one, a zero code falls
		// through to the toast branch.
		if (NormalLoginActivity.getLoginHandler(activity) != null && code == 0) {
			Account2 newAccount = SessionManager.getInstance().getAccount();
			Account2 original = NormalLoginActivity.getOriginalAccount(activity);
			// Another user's channels and news must not stay in the session.
			if (original == null || original.userId != newAccount.userId) {
				// Session data is cleared, and the caller told through the AccountChanged extra,
				// only when there was no account before or the user id differs.
				SessionManager.getInstance().clearData();
				Intent intent = new Intent();
				intent.putExtra("AccountChanged", true);
				activity.setResult(Activity.RESULT_OK, intent);
			} else {
				activity.setResult(Activity.RESULT_OK);
			}
			activity.finish();
		} else if (code != -2) {
			Toast.makeText(activity, R.string.operation_fail, Toast.LENGTH_LONG).show();
		}
	}
}
