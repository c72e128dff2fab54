/*
 * Recomputes the remaining length after each edit and passes it to the activity.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.nanshen.ui.share.WeiboEditActivity;

/** Keeps the remaining-length count of the Weibo message up to date. */
public class WeiboTextWatcher implements TextWatcher {
	private final WeiboEditActivity activity;

	public WeiboTextWatcher(WeiboEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// Counted in the same unit as maxLength: half the display length (a CJK character is one).
	@Override
	public void afterTextChanged(Editable s) {
		// Adding one before halving rounds up, so a display length of 5 counts as 3 units.
		WeiboEditActivity.invokeUpdateRemaining(activity, (TextLengthUtil.getDisplayLength(s.toString()) + 1) / 2);
	}
}
