/*
 * Logs a stored account in again with ReloginTask. On success it makes the returned user the
 * session account and saves it.
 */
package unnamed;

import android.app.Activity;

/**
 * Logs in again with a stored username account (types 0 and 1).
 */
public class UserLoginHelper extends LoginHandler {

	public UserLoginHelper(Activity activity) {
		super(activity);
	}

	// A hidden guest ("HG_") without credits uses its name as the secret, as HipuApplication does.
	public void loginAccount(Account2 stored) {
		account = stored;
		String name = stored.username;
		ReloginTask task = new ReloginTask(this);
		// Stored credits take precedence. A name alone works only for hidden guests, and any other
		// case fails at once without sending a request.
		if (name != null && stored.credits != null) {
			task.setCredentials(name, stored.credits);
		} else if (name != null && (name.startsWith("HG_") || name.startsWith("hg_"))) {
			task.setHashedCredentials(name, name);
		} else {
			finishLogin(false);
			return;
		}
		task.dispatch();
	}

	@Override
	protected void onRequestSuccess(BaseRequest request) {
		Account2 user = ((ReloginTask) request).getUser();
		if (user == null) {
			finishLogin(false);
			return;
		}
		// The account type and role-selection flag are copied from the stored account, so the
		// returned user keeps the local values.
		user.accountType = account.accountType;
		user.finishedRoleSelect = account.finishedRoleSelect;
		account = user;
		SessionManager.getInstance().setAccount(user);
		user.save();
		finishLogin(true);
	}
}
