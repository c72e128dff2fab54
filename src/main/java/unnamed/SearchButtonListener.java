/*
 * Click handler for the search button that submits the current search through the activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class SearchButtonListener implements View.OnClickListener {
	final SearchChannelActivity activity;
	
	public SearchButtonListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchChannelActivity.submitSearch(activity);
	}

}
