/*
 * When run, saves a fetched recommended-app array through SessionManager;
 * AppRecommendationCallback posts it with a delay once the list is shown.
 */
package unnamed;

class AppRecommendationSaveTask implements Runnable {
	final AppRecommendationCallback parent;
	final FriendApp[] items;

	AppRecommendationSaveTask(AppRecommendationCallback parent, FriendApp[] items) {
		this.parent = parent;
		this.items = items;

	}

	public void run() {
		SessionManager.getInstance().saveRecommendedApps(items);
	}
}
