/*
 * Toggles the Tencent share option on the comment screen and redraws the share state after every
 * click. WeiboAuthHelper.isTokenValid decides whether an authorization flow must start.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class AddCommentShareClickListener implements View.OnClickListener {

    final AddCommentActivity owner;

    public AddCommentShareClickListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (AddCommentActivity.isTencentShareChecked(owner)) {

            // check the token
            if (WeiboAuthHelper.isTokenValid(owner)) {
                AddCommentActivity.setTencentShareFlag(owner, false);
            }
            else {
                // A checked option with an invalid token is not unchecked; authorization starts
                // and the flag stays set.
                AddCommentActivity.launchTencentAuth(owner);
            }
        }
        else {

            // The flag is set before the token check, so it stays on even when authorization is
            // started.
            AddCommentActivity.setTencentShareFlag(owner, true);
            // prompt user to login
            if (!WeiboAuthHelper.isTokenValid(owner)) {
                AddCommentActivity.launchTencentAuth(owner);
            }
        }

        AddCommentActivity.refreshShareState(owner);
    }
}
