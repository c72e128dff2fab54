/*
 * Click handler that clears the search activity's keyword field by setting its text to null.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class ClearTextListener implements View.OnClickListener {
	final SearchChannelActivity activity;
	
	public ClearTextListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchChannelActivity.getKeywordEdit(activity).setText(null);
	}

}
