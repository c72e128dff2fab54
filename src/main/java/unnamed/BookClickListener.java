/*
 * Subscribes to the channel stored in the clicked button's tag. It shows the row's progress bar
 * when one is tagged, registers a BookChannelResponse with the list view, dispatches it for that
 * single channel id with the source "news_list", and logs the channel creation. A click on a view
 * without a channel tag does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.nanshen.R;

class BookClickListener implements View.OnClickListener {
    final NewsListAdapter adapter;

    BookClickListener(final NewsListAdapter newsListAdapter) {
        adapter = newsListAdapter;
    }

    public void onClick(final View paramView) {
        final Channel localChannel = (Channel) paramView.getTag();
        if (localChannel != null) {
            final ProgressBar localProgressBar = (ProgressBar) paramView.getTag(R.id.progress);
            if (localProgressBar != null)
                localProgressBar.setVisibility(View.VISIBLE);
            final BookChannelResponse localBookChannelResponse = new BookChannelResponse(adapter.listView.bookListener);
            adapter.listView.addViewRef(localBookChannelResponse);
            localBookChannelResponse.setChannelIds(new String[]{localChannel.channelId}, "news_list");
            localBookChannelResponse.dispatch();
            ActionReporter.logCreateChannel(adapter.listView.getContext(), localChannel.channelId, localChannel.channelName, (String) null, "newsListView", (String[]) null);
        }
    }
}
