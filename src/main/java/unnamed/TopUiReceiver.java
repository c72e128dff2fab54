/*
 * Forwards every broadcast it receives to handleIntent of the one host it was built with. Each of
 * the three public constructors takes one of the three base activity kinds and fills only its own
 * field, leaving the other two null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.HipuSlideBaseFragementActivity;

/**
 * Hands "show in top ui" broadcasts (re-login, image settings) to the screen that registered it.
 */
public class TopUiReceiver extends BroadcastReceiver {

	private final HipuBaseActivity activity;
	private final HipuBaseFragmentActivity fragmentActivity;
	private final HipuSlideBaseFragementActivity slideActivity;

	public TopUiReceiver(HipuBaseActivity host) {
		this(host, null, null);
	}

	public TopUiReceiver(HipuBaseFragmentActivity host) {
		this(null, host, null);
	}

	public TopUiReceiver(HipuSlideBaseFragementActivity host) {
		this(null, null, host);
	}

	private TopUiReceiver(HipuBaseActivity a, HipuBaseFragmentActivity f, HipuSlideBaseFragementActivity s) {
		activity = a;
		fragmentActivity = f;
		slideActivity = s;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// By construction at most one host field is set, and this chain finds it. A receiver built
		// with a null host does nothing.
		if (activity != null) {
			activity.handleIntent(intent);
		} else if (fragmentActivity != null) {
			fragmentActivity.handleIntent(intent);
		} else if (slideActivity != null) {
			slideActivity.handleIntent(intent);
		}
	}
}
