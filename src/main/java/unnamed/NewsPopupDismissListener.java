/*
 * On popup dismissal, sends the recorded questionStatus for the current document and channel
 * through RichTextHelper.answerQuestion. This happens only while questionPopup is still set, and
 * clearing it first stops a second send.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsPopupDismissListener implements PopupWindow.OnDismissListener {

    final NewsActivity owner;

    public NewsPopupDismissListener(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {

        if (owner.questionPopup != null)
        {
            owner.questionPopup = null;

            RichTextHelper.answerQuestion(owner, owner.questionDocId, owner.channelId, owner.questionStatus);
        }
    }
}
