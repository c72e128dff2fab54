/*
 * Editor action listener that submits the search when the keyboard's search action fires.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class SearchEnterListener implements TextView.OnEditorActionListener {
	final SearchChannelActivity activity;
	
	public SearchEnterListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = false;
		// Returns true only for the search action, marking it handled; other actions keep their
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			SearchChannelActivity.submitSearch(activity);
			ret = true;
		}
		return ret;
	}
}
