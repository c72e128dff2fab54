/*
 * Reports the outcome of a password reset in LoginActivity. Loading is switched off for every
 * result. For a ResetPasswordTask, the success toast shows only when the status succeeds and the
 * response code is 0; otherwise the failure toast shows.
 */
package unnamed;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.LoginActivity;

public class ResetPasswordCallback implements RequestCallback {

	final LoginActivity activity;

	public ResetPasswordCallback(LoginActivity owner) {
		activity = owner;
	}

	public void onStart(final Task2 request) {

	}

	public void onResult(final Task2 request) {
		LoginActivity.setLoading(activity, false);
		// Any other request type only turns off loading and shows no toast.
		if (request instanceof ResetPasswordTask) {
			ResetPasswordTask api = (ResetPasswordTask) request;
			if (api.getStatus().isSuccess()) {
				if (api.getResponse().getCode() == 0) {
					ToastUtil.showToast(activity, R.string.reset_passwd_success);
				} else {
					ToastUtil.showToast(activity, R.string.reset_passwd_failed);
				}
			} else {
				ToastUtil.showToast(activity, R.string.reset_passwd_failed);
			}
		}
	}

	public void onCancel() {

	}

}
