/*
 * Saves all session data with saveAll(false) on a background thread, after a channel fetch has
 * replaced the stored channels.
 */
package unnamed;

import android.os.AsyncTask;

class ClearFlagTask extends AsyncTask<Void, Void, Void> {

	final ChannelEventListener listener;

	ClearFlagTask(ChannelEventListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SessionManager.getInstance().saveAll(false);
		return null;
	}
}
