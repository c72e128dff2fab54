package unnamed;

class ChannelFetchListener
        implements ChannelDataCallback {
    final ChannelNewsFeed owner;

    ChannelFetchListener(ChannelNewsFeed feed) {
        this.owner = feed;
    }

    @Override
    public void onDataLoaded(ChannelNewsRequest request) {
        this.owner.responseListener.onDataLoaded(request);
    }
}
