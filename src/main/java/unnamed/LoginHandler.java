/*
 * Drives a third-party login to completion. A caller or subclass supplies an account, bindAccount
 * sends an OtherAccountLoginTask with this handler as its callback, and onResult sorts the reply
 * into failure or success. On success the server's user fields are merged into the held account,
 * which becomes the session account and is saved. Every path ends in finishLogin, the only place
 * that informs the BindCallback.
 */
package unnamed;

import android.app.Activity;

/**
 * Base of the login helpers: holds the account being logged in, sends the server login and
 * reports the end to a BindCallback (0 on success, else the error code).
 */
public abstract class LoginHandler implements RequestCallback {
	protected Activity activity;
	protected Account2 account;
	/**
	 * Stays -1 until a failure code is recorded, so a failure without a code reports -1.
	 */
	protected int errorCode = -1;
	private BindCallback bindCallback;

	public LoginHandler(Activity activity) {
		this.activity = activity;
	}

	public void setBindCallback(BindCallback callback) {
		bindCallback = callback;
	}

	// Logs in again with a stored third-party account.
	public void login(Account2 stored) {
		account = stored;
		bindAccount(stored);
	}

	protected void finishLogin(boolean success) {
		if (bindCallback != null) {
			// With no callback set, the outcome is dropped silently.
			bindCallback.onAuthResult(success ? 0 : errorCode);
		}
	}

	// Sends the third-party token to the server; its reply comes back to handleLoginResult.
	protected void bindAccount(Account2 user) {
		// Used when thirdExpire is null or not a number, since any parse exception keeps this
		// fallback.
		long expires = 2592000L;
		try {
			expires = Long.parseLong(user.thirdExpire);
		} catch (Exception e) {
		}
		OtherAccountLoginTask task = new OtherAccountLoginTask(this);
		task.setOauthParams(user.thirdUid, user.token, expires, user.thirdPartyType, user.thirdPartyExtra);
		task.dispatch();
	}

	protected void onLoginFailed(int code) {
		errorCode = code;
		finishLogin(false);
	}

	// The server account takes over the local one; the third-party token fields stay.
	protected void handleLoginResult(OtherAccountLoginTask result) {
		Account2 user = result.getUser();
		if (user == null) {
			// A reply without a user fails with the last stored errorCode, which is -1 unless an
			// earlier failure set it.
			finishLogin(false);
			return;
		}
		account.userId = user.userId;
		account.username = user.username;
		if (user.nickname != null) {
			account.nickname = user.nickname;
		}
		account.accountType = 2;
		// finishedRoleSelect is false exactly when the server reports a fresh user.
		account.finishedRoleSelect = !result.isFreshUser();
		// The session gets the account before it is saved, and success is reported only after
		// both, so the callback sees the new session account.
		SessionManager.getInstance().setAccount(account);
		account.save();
		finishLogin(true);
	}

	public void onLoginInfoReady(Account2 user) {
		account = user;
		bindAccount(user);
	}

	// Called with a request that succeeded on both the network and the API.
	protected void onRequestSuccess(BaseRequest request) {
		// The base cast assumes an OtherAccountLoginTask; a subclass that sends other requests
		// must override this.
		handleLoginResult((OtherAccountLoginTask) request);
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		// The response is fetched before the checks. A transport failure wins over an API error,
		// and a missing response counts as code -1.
		ApiResponse2 response = ((BaseRequest) task).getResponse();
		if (!task.getStatus().isSuccess()) {
			onLoginFailed(task.getStatus().getCode());
		} else if (response == null || !response.isSuccess()) {
			onLoginFailed(response == null ? -1 : response.getCode());
		} else {
			onRequestSuccess((BaseRequest) task);
		}
	}

	@Override
	public void onCancel() {
		// A cancelled request reports failure with the current errorCode.
		finishLogin(false);
	}
}
