/*
 * Sets FavoriteActivity's title to the account's username followed by the counter's count in
 * parentheses, e.g. "username (5)".
 */
package unnamed;

import com.wellatro.nanshen.ui.settings.FavoriteActivity;

public class FavoriteTitleTask implements Runnable {

	final FavoriteActivity activity;

	public FavoriteTitleTask(FavoriteActivity owner) {
		activity = owner;
	}

	public void run() {
		FavoriteActivity.getTitleView(activity).setText(
				FavoriteActivity.getAccount(activity).username + " ("
						+ FavoriteActivity.getCounter(activity).getCount()
						+ ")");
	}
}
