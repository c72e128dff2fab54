/*
 * Handles the result of the request that follows role selection by re-enabling the next button and
 * dropping the activity's reference to the task. For a JsonPostRequest it hides the progress view
 * and then either opens the add-channel step with the returned channels or falls back to
 * submitting the chosen roles. Start and cancel are ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.guide.UserGuideRolesActivity;

import java.util.LinkedList;

public class GuideRolesLoadListener implements RequestCallback {

    final UserGuideRolesActivity name;

    public GuideRolesLoadListener(UserGuideRolesActivity activity) {
        name = activity;
    }

    @Override
    public void onStart(Task2 task) {
    }

    @Override
    public void onResult(Task2 task) {
        name.nextButton.setEnabled(true);
        UserGuideRolesActivity.removeViewRef(name, task);
        if ((task instanceof JsonPostRequest)) {
            name.progressView.setVisibility(View.GONE);
            JsonPostRequest jsonPostRequest = (JsonPostRequest)task;
            if (jsonPostRequest.getStatus().isSuccess() && jsonPostRequest.getResponse().isSuccess()) {
                LinkedList channels = jsonPostRequest.getQuestions();
                if (channels != null) {
                    name.progressView.setVisibility( View.GONE);
                    // With more than nine channels, the ninth one (index 8) is deselected before
                    // the list is shown; with ten channels, the item at index 8 starts unchecked.
                    if (channels.size() > 9) {
                        Channel channel = (Channel)channels.get(8);
                        channel.selected = false;
                    }
                    UserGuideRolesActivity.openAddChannel(name, channels);
                    return;
                }
            }
            // Reached when the transport status fails, the server response fails, or no channel
            // list came back.
            UserGuideRolesActivity.submitRolesFrom(name);
        }
    }

    @Override
    public void onCancel() {

    }
}
