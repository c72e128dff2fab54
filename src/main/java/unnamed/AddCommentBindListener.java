/*
 * Handles a bind result for the comment screen. Result 0 with a non-null helper from
 * getTencentHelper counts as success; any other case shows a long failure toast. Both paths end in
 * refreshShareState.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class AddCommentBindListener implements BindCallback {

    final AddCommentActivity owner;

    public AddCommentBindListener(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthResult(int result) {
        if (result == 0 && AddCommentActivity.getTencentHelper(owner) != null)
        {
            AddCommentActivity.refreshShareState(owner);
        }
        else
        {
            Toast.makeText(owner, R.string.bind_weibo_failed, Toast.LENGTH_LONG).show();
            AddCommentActivity.refreshShareState(owner);
        }
    }
}
