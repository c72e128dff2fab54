/*
 * Routes the title bar's back button to the login activity's onBackPressed, so it acts like the
 * system back key.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.guide.NormalLoginActivity;

/** The title bar's back button. */
public class BackClickListener implements View.OnClickListener {
	private final NormalLoginActivity activity;

	public BackClickListener(NormalLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
