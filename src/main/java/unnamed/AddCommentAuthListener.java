/*
 * Reports the outcome of a third-party authorization with a short toast on the comment screen. On
 * both success and failure it then calls AddCommentActivity.refreshShareState, so the share
 * controls are redrawn either way.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class AddCommentAuthListener implements AuthCallback {

    final AddCommentActivity owner;

    public AddCommentAuthListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthSuccess() {

        Toast.makeText(owner, owner.getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT).show();
        AddCommentActivity.refreshShareState(owner);
    }

    @Override
    public void onAuthFailed() {

        Toast.makeText(owner, owner.getString(R.string.t3rd_auth_failed), Toast.LENGTH_SHORT).show();
        AddCommentActivity.refreshShareState(owner);
    }
}
