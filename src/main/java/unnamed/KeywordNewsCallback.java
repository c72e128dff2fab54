/*
 * Forwards keyword-news replies to the owner's NewsResultCallback, with no caching step.
 */
package unnamed;

class KeywordNewsCallback implements ChannelDataCallback {

	KeywordNewsCallback(KeywordNewsFetcher keywordnewsfetcher) {
		owner = keywordnewsfetcher;
	}

	@Override
	public void onResponse(ChannelNewsRequest task2) {
		owner.responseListener.onResponse(task2);
	}

	final KeywordNewsFetcher owner;
}
