/*
 * Key listener for the search activity that dismisses its suggestions when the back key is
 * released.
 */
package unnamed;

import android.view.KeyEvent;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

/**
 * 监视后退按键
 */
public class BackKeyListener implements KeyEventListener {
	final SearchChannelActivity activity;
	
	public BackKeyListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			SearchChannelActivity.dismissSuggestions(activity);
		}

		// Returns false for every key, so the event is never reported as consumed, even after
		// dismissing.
		return false;
	}
}
