/*
 * When run, rebuilds FavoriteActivity's views and state through the platform's recreate call.
 */
package unnamed;

import com.wellatro.nanshen.ui.settings.FavoriteActivity;

public class FavoriteRecreateTask implements Runnable {
	final FavoriteActivity activity;

	public FavoriteRecreateTask(FavoriteActivity owner) {
		activity = owner;
	}

	public void run() {
		activity.recreate();
	}
}
