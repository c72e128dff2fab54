/*
 * Ends the comment screen after a share post result. Results -1 and -2 show a failure toast, and
 * -2 also removes token 0 from the session account and saves it. Any other result closes quietly.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class ShareResultListener implements PostResultCallback {

    final AddCommentActivity owner;

    public ShareResultListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPostResult(int result) {

        switch (result) {
            case -2:

                Toast.makeText(owner, R.string.operation_fail, Toast.LENGTH_SHORT).show();

                Account2 account = SessionManager.getInstance().getAccount();
                account.removeToken(0);
                account.save();
                break;
            case -1:

                Toast.makeText(owner, R.string.operation_fail, Toast.LENGTH_SHORT).show();

                break;
            default:
                break;

        }

        // Reached for every result, so the screen closes on success and failure alike.
        owner.finish();
    }
}
