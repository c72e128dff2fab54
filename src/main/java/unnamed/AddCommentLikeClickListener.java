/*
 * Toggles the Sina share option on the comment screen and redraws the share state after every
 * click. When the option is on, or is being turned on, without a bound account, it starts a login
 * through launchTencentLogin.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class AddCommentLikeClickListener implements View.OnClickListener {

    final AddCommentActivity owner;

    public AddCommentLikeClickListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (AddCommentActivity.isSinaShareChecked(owner)) {

            // A checked option with a bound account is unchecked. A checked option without one
            // stays set, and login starts instead.
            if (AddCommentActivity.isSinaBound(owner)) {
                AddCommentActivity.setSinaShareFlag(owner, false);
            }
            else {
                AddCommentActivity.launchTencentLogin(owner);
            }
        }
        else {
            AddCommentActivity.setSinaShareFlag(owner, true);
            if (!AddCommentActivity.isSinaBound(owner)) {
                AddCommentActivity.launchTencentLogin(owner);
            }
        }

        AddCommentActivity.refreshShareState(owner);
    }
}
