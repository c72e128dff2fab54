/*
 * Click handler for the search icon that submits the current search through the activity, the same
 * as the search button.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class SearchIconListener implements View.OnClickListener {
	final SearchChannelActivity activity;
	
	public SearchIconListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchChannelActivity.submitSearch(activity);
	}

}
