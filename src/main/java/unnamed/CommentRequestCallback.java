/*
 * Receives the outcome of comment requests for the comment list screen. It reports the finished
 * request to the activity and hides the loading view. Then it routes a comments fetch or a
 * deletion task to the matching handler by its runtime type.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.NewsCommentsListActivity;

public class CommentRequestCallback implements RequestCallback {
	final NewsCommentsListActivity activity;

	public CommentRequestCallback(NewsCommentsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Task2 request) {
	}

	@Override
	public void onResult(Task2 request) {
		NewsCommentsListActivity.onRequestFinished(activity, request);
		
		activity.loadingView.setVisibility(View.GONE);
		
		// Any other request type gets only the shared finish handling and the hidden loading view.
		if (request instanceof CommentsAPI)
			NewsCommentsListActivity.handleCommentsResult(activity, (CommentsAPI)request);
		else if (request instanceof CommentTask)
			NewsCommentsListActivity.handleDeleteResult(activity, (CommentTask)request);
	}

	@Override
	public void onCancel() {
	}
}
