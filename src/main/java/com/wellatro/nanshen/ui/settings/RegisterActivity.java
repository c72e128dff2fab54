/*
 * Registers an account. submit checks the fields and, through send, dispatches either an update of
 * the current guest account as an ApiRequestWithStatus or a fresh RegisterTask. Both report to one
 * RegisterResultListener. Replies arrive through the static methods, which store the new user and
 * finish, show a failure toast, or fall back to a new account through showRetryPrompt. The
 * registering flag shows the spinner and makes submit ignore taps while a request is out.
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
import unnamed.ApiRequestWithStatus;
import unnamed.ApiResponse;
import unnamed.ApiResponse2;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterResultListener;
import unnamed.RegisterTask;
import unnamed.SessionManager;
import unnamed.ToastUtil;

/**
 * Registers an e-mail account. A guest keeps its data: its account is turned into the new one
 * (user/update-info); otherwise a new account is made. Ends with RESULT_OK once logged in.
 */
public class RegisterActivity extends HipuBaseActivity {
	private EditText emailView;
	private EditText passwordView;
	private View progressView;
	private View submitButton;
	/**
	 * Set true by send and cleared through setRegistering; submit returns at once while it is set.
	 */
	private boolean registering = false;
	private final RegisterResultListener listener = new RegisterResultListener(this);

	public static View getSubmitButton(RegisterActivity activity) {
		return activity.submitButton;
	}

	public static void setRegistering(RegisterActivity activity, boolean registering) {
		activity.registering = registering;
		activity.progressView.setVisibility(registering ? View.VISIBLE : View.GONE);
	}

	// The guest account could not take the name: offer to register a new account instead.
	public static void showRetryPrompt(RegisterActivity activity) {
		ToastUtil.showToast(activity, R.string.register_retry);
		// The retry uses the same listener and the fields' current text, and send turns the
		// spinner and the flag back on.
		activity.send(new RegisterTask(activity.listener));
	}

	/**
	 * A successful reply that carries no user is still treated as a failure.
	 */
	public static void onRegisterSuccess(RegisterActivity activity, ApiResponse request) {
		Account2 user = request.getUser();
		if (user == null) {
			ToastUtil.showToast(activity, R.string.register_failed);
			return;
		}
		user.accountType = 1;
		SessionManager.getInstance().setAccount(user);
		user.save();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	public static void onRegisterFailed(RegisterActivity activity, ApiResponse2 response) {
		ToastUtil.showToast(activity, R.string.register_failed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		emailView = (EditText) findViewById(R.id.edtEmail);
		passwordView = (EditText) findViewById(R.id.edtPassword);
		progressView = findViewById(R.id.progressBar);
		submitButton = findViewById(R.id.btnRegister);
		passwordView.setOnEditorActionListener(new RegisterEditorActionListener(this));
	}

	public void onRegisterClick(View v) {
		submit();
	}

	public void onBackClick(View v) {
		onBackPressed();
	}

	public void submit() {
		if (registering) {
			return;
		}
		String email = emailView.getText().toString().trim();
		// indexOf('@') < 1 rejects a missing @ and an @ in first place: "a@b" passes, while "@b"
		// and "ab" fail.
		if (TextUtils.isEmpty(email) || email.indexOf('@') < 1) {
			emailView.setError(getString(R.string.input_email));
			return;
		}
		// Length is checked on the untrimmed text, so five letters plus a trailing space count as
		// six.
		if (passwordView.getText().length() < 6) {
			passwordView.setError(getString(R.string.password_too_short));
			return;
		}
		Account2 current = SessionManager.getInstance().getAccount();
		// A current account of type 0 with a userId of 0 or more is treated as a guest to convert.
		// A null account, or any other case, gets a new account.
		send(current != null && current.accountType == 0 && current.userId >= 0
				? new ApiRequestWithStatus(listener) : new RegisterTask(listener));
	}

	private void send(ApiResponse request) {
		// The e-mail is read and trimmed again here, so a retry sends whatever the field holds at
		// that moment.
		request.setHashedCredentials(emailView.getText().toString().trim(), passwordView.getText().toString());
		// The listener can reach this button through getSubmitButton.
		submitButton.setEnabled(false);
		setRegistering(this, true);
		addViewRef(request);
		request.dispatch();
	}
}
