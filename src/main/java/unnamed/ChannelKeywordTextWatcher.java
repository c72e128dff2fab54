/*
 * Reacts to each edit of the keyword search box. Non-empty text filters the keyword list through
 * ChannelKeywordAddActivity.filterKeywords, and clearing the box leaves search mode so the adapter
 * falls back to keywordData. After either path, the empty view is shown only when the adapter has
 * no rows.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.ui.channel.ChannelKeywordAddActivity;

public class ChannelKeywordTextWatcher implements TextWatcher {

    final ChannelKeywordAddActivity owner;

    public ChannelKeywordTextWatcher(ChannelKeywordAddActivity owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() > 0) {

            // Two fixed phrases, matched ignoring case, set a stored preference flag and show a
            // centred long toast instead of filtering. The early return skips both the list
            // refresh and the empty-view update.
            if (s.toString().equalsIgnoreCase("acme1234acme")) {
                PrefsStore.putBoolean("enableInternalReport", true);
                Toast toast = Toast.makeText(owner, "内部报告模式已激活，在分享界面中选择内部报告", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            else if (s.toString().equalsIgnoreCase("acme1234test")) {
                PrefsStore.putBoolean("enableTestUI", true);
                Toast toast = Toast.makeText(owner, "测试模式已激活，请查看Setting UI", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            ChannelKeywordAddActivity.filterKeywords(owner, s);

            owner.adapter.notifyDataSetChanged();
        }
        else {
            // With searchMode off, the adapter's getCurrentList reads keywordData again.
            owner.searchMode = false;
            owner.searchResults = null;
            owner.adapter.notifyDataSetChanged();
        }

        // Shown only while the list now on screen has no rows.
        owner.emptyView.setVisibility(owner.adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
