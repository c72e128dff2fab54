/*
 * Receives finished requests for the channel edit screen. Every result first goes to
 * ChannelEditActivity.handleResponse and hides the progress bar, and then the request type picks
 * the path. A load request fills owner.channelData and renders it, a reset request clears the
 * pending selections and leaves the screen, and a successful unsubscribe request writes
 * owner.channelList into the session before leaving. Failures show a toast and keep the screen
 * open.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.channel.ChannelEditActivity;

import java.util.ArrayList;

public class ChannelEditCallback implements RequestCallback {

    final ChannelEditActivity owner;

    public ChannelEditCallback(ChannelEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task2 request) {

    }

    @Override
    public void onResult(Task2 request) {

        // Runs for every request type, including types that none of the branches below match.
        ChannelEditActivity.handleResponse(owner, request);
        owner.progressBar.setVisibility(View.GONE);

        // This is the default failure message for the unsubscribe branch; the load branch names
        // the same string directly.
        int msgId = R.string.operation_fail;
        if (request instanceof ChannelLoadRequest) {
            ChannelLoadRequest channelLoadRequest = (ChannelLoadRequest)request;
            if (channelLoadRequest.getStatus().isSuccess()) {
                if (channelLoadRequest.getResponse().isSuccess()) {
                    owner.channelData = channelLoadRequest.getChannelData();
                    // Missing subscribed or available lists are replaced with empty ones, so
                    // renderChannels and later edits can treat both lists as present.
                    if (owner.channelData.subscribed == null) {
                        owner.channelData.subscribed = new ArrayList<>();
                    }
                    if (owner.channelData.available == null) {
                        owner.channelData.available = new ArrayList<>();
                    }
                    ChannelEditActivity.renderChannels(owner);
                }
                else {
                    Toast.makeText(owner, R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(owner, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        else if (request instanceof ChannelResetRequest) {

            // A reset has no success check: any finished reset clears both pending sets before
            // going back.
            owner.selectedChannels.clear();
            owner.removedChannels.clear();

            owner.onBackPressed();

            return;
        }
        else if (request instanceof CategoryUnsubscribeTask) {

            final CategoryUnsubscribeTask unsubscribeTask = (CategoryUnsubscribeTask) request;
            if (unsubscribeTask.getStatus().isSuccess()) {

                if (unsubscribeTask.getResponse().isSuccess()) {

                    // Marks the session data as loaded and replaces the current user's channel
                    // list with the edited one before leaving the screen.
                    SessionManager.getInstance().isLoaded = true;
                    SessionManager.getInstance().getCurrentUserData().setChannelList(owner.channelList);
                    owner.onBackPressed();

                }
                else {
                    // status code 4 shows the network error message
                    if(unsubscribeTask.getStatus().getCode() == 4)
                        Toast.makeText(owner, R.string.network_error_retry, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(owner, msgId, Toast.LENGTH_SHORT).show();

                }
            }
            else {
                // status code 4 shows the network error message
                if(unsubscribeTask.getStatus().getCode() == 4)
                    Toast.makeText(owner, R.string.network_error_retry, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(owner, msgId, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCancel() {

    }
}
