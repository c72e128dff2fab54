/*
 * Passes every finished request for the keyword add screen to
 * ChannelKeywordAddActivity.handleResponse. Search results then go on to handleSearchResult and
 * add results to handleAddResult. Other request types stop after the shared handler, and onStart
 * and onCancel do nothing.
 */
package unnamed;

import com.wellatro.nanshen.ui.channel.ChannelKeywordAddActivity;

public class ChannelKeywordCallback implements RequestCallback {

    final ChannelKeywordAddActivity owner;

    public ChannelKeywordCallback(ChannelKeywordAddActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task2 request) {

    }

    @Override
    public void onResult(Task2 request) {

        ChannelKeywordAddActivity.handleResponse(owner, request);

        if (request instanceof KeywordSearchRequest) {

            KeywordSearchRequest keywordSearchRequest = (KeywordSearchRequest)request;
            ChannelKeywordAddActivity.handleSearchResult(owner, keywordSearchRequest);

            return;

        }
        else if (request instanceof KeywordAddRequest) {

            KeywordAddRequest keywordAddRequest = (KeywordAddRequest)request;
            ChannelKeywordAddActivity.handleAddResult(owner, keywordAddRequest);

            return;

        }
    }

    @Override
    public void onCancel() {

    }
}
