/*
 * Handles the friend-apps request result for AppRecommendationActivity. A successful status and
 * response hide the loading view. Only if the fetched array differs from the shown one is it
 * swapped in, the adapter refreshed and a save scheduled 600 ms later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.wellatro.nanshen.ui.settings.AppRecommendationActivity;

public class AppRecommendationCallback implements RequestCallback {

	final AppRecommendationActivity activity;

	public AppRecommendationCallback(AppRecommendationActivity owner) {
		activity = owner;
	}

	@Override
	public void onStart(final Task2 request) {

	}

	@Override
	public void onResult(Task2 request) {
		if (request.getStatus().isSuccess()) {
			// The cast throws ClassCastException for any request that is not a FriendAppsAPI.
			final FriendAppsAPI api = (FriendAppsAPI) request;
			if (api.getResponse().isSuccess()) {
				AppRecommendationActivity.getLoadingView(activity).setVisibility(View.GONE);
				FriendApp[] apps = api.getApps();
				// An identical array leads to no refresh and no save.
				if (!AppRecommendationActivity.isSameApps(activity, apps)) {
					AppRecommendationActivity.setApps(activity, apps);
					AppRecommendationActivity.getAdapter(activity).notifyDataSetChanged();
					// new Handler() binds to the current thread's Looper, so onResult must run on
					// a Looper thread. The save then runs 600 ms after the refresh.
					new Handler().postDelayed(new AppRecommendationSaveTask(
							this, apps), 600);
				}

			}

		}
	}

	@Override
	public void onCancel() {

	}

}
