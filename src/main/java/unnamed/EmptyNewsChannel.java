/*
 * Placeholder channel that never loads anything: it reports no more records from the start, and
 * page requests do nothing.
 */
package unnamed;

import java.util.LinkedList;

public class EmptyNewsChannel
        extends NewsFetcher {
    public EmptyNewsChannel() {
        this.noMoreRecords = true;
    }

    @Override
    protected void fetchPage(int start, int endPos, boolean isRequest) {
    }

    @Override
    public void setListenerAndList(FetchListener fetchListener, LinkedList list) {
        this.listener = fetchListener;
        this.newsList = list;

    }
}
