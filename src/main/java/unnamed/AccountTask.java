/*
 * Builds a GuestLoginTask named from the push token, ties it to the activity when it can, and
 * dispatches it. onResult or onCancel then report a code to the optional BindCallback.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;

/** Logs the device's guest account in (creating it on first use) and reports the result to a BindCallback. */
public class AccountTask implements RequestCallback {
	final Activity activity;
	BindCallback callback = null;

	public AccountTask(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(BindCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		GuestLoginTask task = new GuestLoginTask(this);
		// guest names carry the "HG_" prefix that the account and settings code test for
		task.setGuestUsername("HG_" + GuestIdManager.getPushToken());
		// tie the request to the guide screen so it is dropped with it
		if (activity instanceof HipuBaseFragmentActivity) {
			((HipuBaseFragmentActivity) activity).addViewRef(task);
		}
		task.dispatch();
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		GuestLoginTask login = (GuestLoginTask) task;
		// Codes: 0 for success, -1 for any failure (transport, server or no user), and -2 when
		// cancelled.
		int code = -1;
		if (login.getStatus().isSuccess() && login.getResponse().isSuccess()
				&& login.getUser() != null) {
			SessionManager session = SessionManager.getInstance();
			// The account is set before the user is saved and the login's channels are merged into
			// its data, which saveUserData then stores.
			session.setAccount(login.getUser());
			login.getUser().save();
			session.getCurrentUserData().merge(login.getChannels());
			session.saveUserData();
			code = 0;
		}
		if (callback != null) {
			callback.onAuthResult(code);
		}
	}

	@Override
	public void onCancel() {
		if (callback != null) {
			callback.onAuthResult(-2);
		}
	}
}
