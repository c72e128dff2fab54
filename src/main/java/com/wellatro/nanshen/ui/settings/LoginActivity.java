/*
 * Signs in with an e-mail and password. submit checks both fields, shows the spinner and
 * dispatches a ReloginTask with this activity as its RequestCallback. onResult then either shows
 * why the login failed or stores the returned user in SessionManager, saves it and finishes. The
 * reset-password path uses the same e-mail field and loading state but reports through
 * ResetPasswordCallback.
 */
package com.wellatro.nanshen.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.Account2;
import unnamed.ApiResponse2;
import unnamed.LoginEditorActionListener;
import unnamed.ReloginTask;
import unnamed.RequestCallback;
import unnamed.ResetPasswordCallback;
import unnamed.ResetPasswordTask;
import unnamed.SessionManager;
import unnamed.Task2;
import unnamed.ToastUtil;

/**
 * Login with an e-mail and password; ends with RESULT_OK once the session holds the account.
 * Also sends the reset-password mail.
 */
public class LoginActivity extends HipuBaseActivity implements RequestCallback {
	private EditText emailView;
	private EditText passwordView;
	private View progressView;
	private View loginButton;

	/**
	 * Shows the spinner and disables the login button in one step; onResult and onCancel undo
	 * both.
	 */
	public static void setLoading(LoginActivity activity, boolean loading) {
		activity.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		activity.loginButton.setEnabled(!loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		emailView = (EditText) findViewById(R.id.edtEmail);
		passwordView = (EditText) findViewById(R.id.edtPassword);
		progressView = findViewById(R.id.progressBar);
		loginButton = findViewById(R.id.btnLogin);
		passwordView.setOnEditorActionListener(new LoginEditorActionListener(this));
	}

	public void onLoginClick(View v) {
		submit();
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	public void submit() {
		String email = emailView.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are part of it; only the
		// e-mail is trimmed.
		String password = passwordView.getText().toString();
		if (TextUtils.isEmpty(email)) {
			emailView.setError(getString(R.string.input_email));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			passwordView.setError(getString(R.string.input_password));
			return;
		}
		setLoading(this, true);
		ReloginTask task = new ReloginTask(this);
		task.setHashedCredentials(email, password);
		addViewRef(task);
		task.dispatch();
	}

	/**
	 * Needs only the e-mail field and sets the same loading state as a login.
	 */
	public void onResetPassword(View v) {
		String email = emailView.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			emailView.setError(getString(R.string.input_email));
			return;
		}
		setLoading(this, true);
		ResetPasswordTask task = new ResetPasswordTask(new ResetPasswordCallback(this));
		task.setUsername(email);
		addViewRef(task);
		task.dispatch();
	}

	@Override
	public void onStart(Task2 task) {
	}

	@Override
	public void onResult(Task2 task) {
		// Loading is cleared first, on every outcome. The cast holds because this activity is
		// passed as a callback only to the ReloginTask built in submit; reset uses its own
		// callback.
		setLoading(this, false);
		ReloginTask login = (ReloginTask) task;
		ApiResponse2 response = login.getResponse();
		if (!task.getStatus().isSuccess()) {
			// The transport failed: status code 3 shows network_error, and any other code shows
			// communication_error.
			ToastUtil.showToast(this, task.getStatus().getCode() == 3 ? R.string.network_error
					: R.string.communication_error);
		} else if (response == null || !response.isSuccess() || login.getUser() == null) {
			// the server says why, e.g. a wrong password
			if (response != null && !TextUtils.isEmpty(response.getReason())) {
				ToastUtil.showToast(this, response.getReason());
			} else {
				ToastUtil.showToast(this, R.string.login_failed);
			}
		} else {
			Account2 user = login.getUser();
			// The user is marked with account type 1 before it becomes the session account and is
			// saved. RegisterActivity does the same, and its guest check treats type 0 as a guest.
			user.accountType = 1;
			SessionManager.getInstance().setAccount(user);
			user.save();
			// RESULT_OK tells the caller that the session now holds a logged-in account.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCancel() {
		// Cancelling only clears the loading state; no message is shown.
		setLoading(this, false);
	}
}
