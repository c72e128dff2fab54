/*
 * On a long press of a text view on the about screen, appends the signed-in account's user id
 * once, e.g. "v1.0" becomes "v1.0 UID:123".
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.wellatro.nanshen.ui.settings.AboutActivity;

public class UidLongClickListener implements View.OnLongClickListener {

	final AboutActivity activity;

	public UidLongClickListener(AboutActivity owner) {
		activity = owner;
	}

    @Override
    public boolean onLongClick(View v) {
        TextView textView = (TextView) v;
        String text = textView.getText().toString();
        // The "UID" check stops repeated long presses from appending the id again.
        if (!text.contains("UID")) {
            Account2 account = SessionManager.getInstance().getAccount();
            // With no account, the text stays unchanged.
            if (account != null) {
                text = textView.getText() + " UID:" + account.userId;
                textView.setText(text);
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
