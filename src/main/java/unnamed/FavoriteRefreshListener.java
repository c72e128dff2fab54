package unnamed;

import android.view.View;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.FavoriteActivity;

public class FavoriteRefreshListener implements RefreshListener {

	final FavoriteActivity activity;

	public FavoriteRefreshListener(FavoriteActivity owner) {
		activity = owner;
	}

	public void refresh() {
		// The title shows the favorite count in parentheses, for example "<title> (12)".
		FavoriteActivity.getTitleView(activity).setText(activity.getString(R.string.title_my_favorite)
				+ " (" + FavoriteActivity.getCategoryFragment(activity).getFavoriteCount() + ")");
		// Zero hides the list container and shows the tip. A nonzero count hides the tip and
		// shows the container.
		if (FavoriteActivity.getCategoryFragment(activity).getFavoriteCount() == 0) {
			FavoriteActivity.getListContainer(activity).setVisibility(View.GONE);
			FavoriteActivity.getEmptyTip(activity).setVisibility(View.VISIBLE);
		} else {
			FavoriteActivity.getListContainer(activity).setVisibility(View.VISIBLE);
			FavoriteActivity.getEmptyTip(activity).setVisibility(View.GONE);
		}
	}
}
