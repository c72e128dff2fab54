/*
 * Forwards each finished edit of the comment box to AddCommentActivity.onCommentTextChanged.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.nanshen.ui.content.AddCommentActivity;

/**
 * Keeps the remaining-length notice of the comment box up to date.
 */
public class AddCommentTextWatcher implements TextWatcher {
	final AddCommentActivity activity;

	public AddCommentTextWatcher(AddCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Work is done only after the change, when the Editable holds the final text.
		AddCommentActivity.onCommentTextChanged(activity, s);
	}
}
