/*
 * Lets NewsResultCallback merge the hot-news reply, then, only if that set hasResult, saves the
 * list and sets the HOT_NEWS flag.
 */
package unnamed;

class HotNewsCallback
	implements ChannelDataCallback {

	HotNewsCallback(HotNewsFetcher hotnewsfetcher) {
		owner = hotnewsfetcher;
	}

	@Override
	public void onResponse(ChannelNewsRequest task2)
	{
		owner.responseListener.onResponse(task2);
		if(owner.hasResult){
			owner.saveToCache();
			CacheStateStore.markFlag(FeatureKey.HOT_NEWS);
		}
	}

	final HotNewsFetcher owner;
}
