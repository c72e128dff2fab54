/*
 * Handles the result of an OAuth login from the sidebar.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

class OAuthResultListener implements BindCallback {
	OAuthResultListener(SidebarLeftMenuFragment menu) {
		this.menu = menu;
	}

	final SidebarLeftMenuFragment menu;

	@Override
	public void onAuthResult(int errCode) {
		// The progress bar is hidden for every result code.
		menu.progressBar.setVisibility(View.GONE);
		// On success, a user id that differs from the one the profile was built for triggers a
		// channel reset, a refetch, push binding and auto-sync scheduling. The avatar refresh and
		// preference reset run on every success. Code -2 fails silently, and other failures show a
		// toast.
		if (menu.loginHandler != null && errCode == 0) {
			Account2 account = SessionManager.getInstance().getAccount();
			if (account.userId != menu.profileUserId) {
				menu.channelList.clear();
				menu.adapter.notifyDataSetChanged();
				menu.fetchChannels();
				HipuApplication.getInstance().bindPushToken();
				HipuApplication.getInstance().scheduleAutoSync();
			}
			SidebarLeftMenuFragment.refreshAvatar(menu, account);
			PrefsStore.putBoolean("xiaomi_use_oauth", false);
		} else if (errCode != -2) {
			Toast.makeText(menu.getActivity(), R.string.operation_fail,
					Toast.LENGTH_LONG).show();
		}
	}
}
