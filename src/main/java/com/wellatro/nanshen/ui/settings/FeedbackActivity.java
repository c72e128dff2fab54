/*
 * Sends free-text feedback. onSend checks the trimmed text, disables the public send button, shows
 * the public progress view and dispatches a FeedbackAPI request. The request carries the one
 * FeedbackCallback built with this activity.
 */
package com.wellatro.nanshen.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.Account2;
import unnamed.FeedbackAPI;
import unnamed.FeedbackCallback;
import unnamed.SessionManager;
import unnamed.Task2;
import unnamed.ToastUtil;

/**
 * General feedback about the app; FeedbackCallback closes the screen once it is sent.
 */
public class FeedbackActivity extends HipuBaseActivity {
	public Button sendButton;
	public View progressView;
	private EditText feedbackInput;
	/**
	 * A single callback instance, created with this activity at construction, serves every send.
	 */
	private final FeedbackCallback callback = new FeedbackCallback(this);

	/**
	 * Drops a finished request from the references that onSend registered with addViewRef.
	 */
	public static void handleResponse(FeedbackActivity activity, Task2 request) {
		activity.removeViewRef(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		feedbackInput = (EditText) findViewById(R.id.edtFeedback);
		sendButton = (Button) findViewById(R.id.btnSend);
		progressView = findViewById(R.id.progressBar);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void onSend(View v) {
		// Input is trimmed, so text made only of spaces counts as empty: a toast is shown and
		// nothing is sent.
		String text = feedbackInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(this, R.string.feedback_empty);
			return;
		}
		Account2 account = SessionManager.getInstance().getAccount();
		sendButton.setEnabled(false);
		progressView.setVisibility(View.VISIBLE);
		FeedbackAPI api = new FeedbackAPI(callback);
		// A signed-out user sends null in place of the username.
		api.setFeedback(text, account != null ? account.username : null);
		addViewRef(api);
		api.dispatch();
	}
}
