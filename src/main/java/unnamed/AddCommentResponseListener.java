package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.AddCommentActivity;

/**
 * Handles only CommentRequest results. Other request types are ignored and leave the progress bar
 * and send button unchanged.
 */
public class AddCommentResponseListener implements RequestCallback {

    final AddCommentActivity owner;

    public AddCommentResponseListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task2 request) {

    }

    @Override
    public void onResult(Task2 request) {

        if (request instanceof CommentRequest) {

            // The send button is re-enabled before the result is handled, so the user can retry
            // after a failure.
            owner.progressBar.setVisibility(View.INVISIBLE);
            owner.sendButton.setEnabled(true);

            CommentRequest commentTask = (CommentRequest)request;
            AddCommentActivity.handleCommentResult(owner, commentTask);
        }
    }

    @Override
    public void onCancel() {

    }
}
