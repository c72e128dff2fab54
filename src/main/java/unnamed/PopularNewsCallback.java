/*
 * Lets NewsResultCallback merge the popular-news reply, then, when that set hasResult, saves the
 * list and sets the POPULAR_NEWS flag.
 */
package unnamed;

class PopularNewsCallback implements ChannelDataCallback {

	PopularNewsCallback(PopularNewsFetcher popularnewsfetcher) {
		owner = popularnewsfetcher;
	}

	@Override
	public void onResponse(ChannelNewsRequest task2) {
		owner.responseListener.onResponse(task2);
		if(owner.hasResult){
			owner.saveToCache();
			CacheStateStore.markFlag(FeatureKey.POPULAR_NEWS);
		}
	}

	final PopularNewsFetcher owner;
}
