/*
 * Binder handed to bound clients so they can reach the OfflineDownloadService instance directly.
 */
package unnamed;

import android.os.Binder;

import com.wellatro.nanshen.ui.offline.OfflineDownloadService;

public class OfflineDownloadBinder extends Binder {
	final OfflineDownloadService service;

	public OfflineDownloadBinder(OfflineDownloadService service) {
		this.service = service;
	}

	public OfflineDownloadService getService() {
		return service;
	}
}
