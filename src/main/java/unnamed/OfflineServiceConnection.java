/*
 * Hands the bound OfflineDownloadService to the offline screen when the connection comes up, and
 * sets it to null when the service goes away. The screen's reference is therefore null whenever it
 * is unbound.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;

public class OfflineServiceConnection implements ServiceConnection {
	final OfflineDownloadActivity activity;

	public OfflineServiceConnection(OfflineDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast relies on the service returning an OfflineDownloadBinder when it is bound.
		OfflineDownloadActivity.setDownloadService(activity, ((OfflineDownloadBinder) binder).getService());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		OfflineDownloadActivity.setDownloadService(activity, null);
	}
}
