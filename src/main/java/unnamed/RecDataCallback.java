/*
 * Routes each finished request to the fragment handler for its type: book, unsubscribe or
 * exploration results. Other request types are ignored.
 */
package unnamed;

class RecDataCallback implements RequestCallback {

	final ExploreFragment fragment;

	RecDataCallback(final ExploreFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onStart(Task2 request) {

	}

	@Override
	public void onResult(Task2 request) {
		if (request instanceof BookChannelResponse) {
			fragment.onBookChannelResult((BookChannelResponse) request);
		} else if (request instanceof CategoryUnsubscribeTask) {
			fragment.onUnbookChannelResult((CategoryUnsubscribeTask) request);
		} else if (request instanceof ChannelExplorationAPI) {
			// Cleared before the handler runs, so a retry started afterwards, for example from the
			// empty tip, is not blocked.
			fragment.requestPending = false;
			fragment.onRecDataResult((ChannelExplorationAPI) request);
		}
	}

	@Override
	public void onCancel() {
	}

}
