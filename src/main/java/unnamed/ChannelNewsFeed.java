/*
 * Feed for a single channel's news. Each page request goes out as a ChannelNewsRequest for the
 * stored channel id, and its response comes back through ChannelFetchListener.
 */
package unnamed;

import java.util.LinkedList;

public class ChannelNewsFeed
        extends NewsFetcher {
    String channelId = null;
    private ChannelDataCallback listener5 = new ChannelFetchListener(this);

    public ChannelNewsFeed(String channelName) {
        this.channelId = channelName;
    }

    @Override
    protected void fetchPage(int start, int endPos, boolean isRequest) {
        ChannelNewsRequest request = new ChannelNewsRequest(this.callback);
        request.setListener(this.listener5);
        request.loadSourceNews(this.channelId, start, endPos, true, true, isRequest);
        request.dispatch();
    }

    @Override
    public void setListenerAndList(FetchListener fetchListener, LinkedList list) {
        this.listener = fetchListener;
        this.newsList = list;
        // A null or empty list triggers the first page load from position 0.
        if ((this.newsList == null) || (this.newsList.size() < 1)) {
            fetchNews(0, defaultPageSize, true);
        }
    }
}
