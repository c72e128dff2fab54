/*
 * Forwards channel request responses to the owning feed's responseListener and adds no handling of
 * its own.
 */
package unnamed;

class ChannelFetchListener
        implements ChannelDataCallback {
    final ChannelNewsFeed owner;

    ChannelFetchListener(ChannelNewsFeed feed) {
        this.owner = feed;
    }

    @Override
    public void onResponse(ChannelNewsRequest request) {
        this.owner.responseListener.onResponse(request);
    }
}
