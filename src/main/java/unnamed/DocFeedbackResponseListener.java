/*
 * Handles a finished feedback request. The result first goes to
 * DocFeedbackActivity.handleFeedbackResult, and then the send button and progress bar are reset.
 * Only a FeedbackAPI whose status succeeded and whose response code is 0 logs a finished event and
 * closes the screen through finishWithOption. A nonzero code shows a failure toast, and a failed
 * status shows nothing.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.DocFeedbackActivity;

public class DocFeedbackResponseListener implements RequestCallback {

    final DocFeedbackActivity owner;

    public DocFeedbackResponseListener(DocFeedbackActivity owner){
        this.owner = owner;
    }    
    
    @Override
    public void onStart(Task2 request) {
        
    }

    @Override
    public void onResult(Task2 request) {
        
        DocFeedbackActivity.handleFeedbackResult(owner, request);

        owner.sendButton.setEnabled(true);
        owner.progressBar.setVisibility(View.GONE);

        if (request.getStatus().isSuccess()) {

            if (request instanceof FeedbackAPI) {

                FeedbackAPI feedbackAPI = (FeedbackAPI) request;

                if (feedbackAPI.getResponse().getCode() == 0) {
                    ActionReporter.logPvidEvent(owner, "docFeedback", "finished", "1");
                    DocFeedbackActivity.finishWithOption(owner);
                }
                else {
                    Toast.makeText(owner.getApplicationContext(), R.string.feedback_send_failed, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onCancel() {

    }
}
