/*
 * Receives the guest-account broadcast for a ContentListActivity and, on success, tells the
 * activity's news list fragment to stop refreshing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.nanshen.ui.lists.ContentListActivity;

/**
 * A list opened from a browser link waits for its guest account; once it exists the list is
 * loaded again, now with the account's cookie.
 */
public class AccountCreatedReceiver extends BroadcastReceiver {
	final ContentListActivity activity;

	public AccountCreatedReceiver(ContentListActivity owner) {
		activity = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NewsListFragment2 fragment = ContentListActivity.getNewsListFragment(activity);
		// A missing success extra counts as failure, and without a fragment nothing happens.
		if (intent.getBooleanExtra("success", false) && fragment != null) {
			fragment.stopRefreshing();
		}
	}
}
