/*
 * Shows the signed-in user's nickname once, in onCreate. On every resume it posts a
 * ProfileFavoriteCountTask that gets this activity and can reach the count views through
 * likeCountView and getFavoriteView.
 */
package com.wellatro.nanshen.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.Account2;
import unnamed.ProfileFavoriteCountTask;
import unnamed.SessionManager;

/**
 * The user's profile: name, favourites and likes.
 */
public class ProfileActivity extends HipuBaseActivity {
	public TextView likeCountView;
	private TextView favoriteView;
	/**
	 * Created with the activity on the main thread and bound to its looper, so posted tasks run
	 * there after onResume returns.
	 */
	private final Handler handler = new Handler();

	public static TextView getFavoriteView(ProfileActivity activity) {
		return activity.favoriteView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		favoriteView = (TextView) findViewById(R.id.txtFavorite);
		likeCountView = (TextView) findViewById(R.id.txtLikeCount);
		Account2 account = SessionManager.getInstance().getAccount();
		// With no account, the nickname view keeps the text from its layout.
		if (account != null) {
			((TextView) findViewById(R.id.txtNickname)).setText(account.nickname);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The counts may change while the screen is away, so they are shown again on each return.
		handler.post(new ProfileFavoriteCountTask(this));
	}
}
