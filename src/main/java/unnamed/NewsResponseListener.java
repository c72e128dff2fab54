/*
 * Routes finished news requests. Every request first goes to NewsActivity.dispatchRequestResponse,
 * and then a ContentAPI goes to dispatchNewsResponse. Like and dislike requests go to their own
 * handlers, with any exception they throw discarded.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsResponseListener implements RequestCallback {

    final NewsActivity owner;

    public NewsResponseListener(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task2 request) {
        
    }

    @Override
    public void onResult(Task2 request) {

        NewsActivity.dispatchRequestResponse(owner, request);

        if (request instanceof ContentAPI) {

            ContentAPI api = (ContentAPI)request;
            NewsActivity.dispatchNewsResponse(owner, api);
        }
        else {

            if (request instanceof LikeNewsAPI) {

                // Catching here lets the dislike check below still run if the like handler throws.
                try {
                    NewsActivity.dispatchLikeResponse(owner, request);
                }
                catch (Exception e) {

                }
            }

            if (request instanceof DislikeNewsAPI) {

                try {
                    NewsActivity.dispatchDislikeResponse(owner, request);
                }
                catch (Exception e) {

                }
            }

            if (!(request instanceof SilentAPI) && request instanceof IgnoreResponseAPI) {

            }
        }
    }

    @Override
    public void onCancel() {
        
    }
}
