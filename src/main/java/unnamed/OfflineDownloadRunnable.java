/*
 * Runnable that starts an offline download pass on its service by calling
 * OfflineDownloadService.triggerDownload.
 */
package unnamed;

import com.wellatro.nanshen.ui.offline.OfflineDownloadService;

public class OfflineDownloadRunnable implements Runnable {
	final OfflineDownloadService service;

	public OfflineDownloadRunnable(OfflineDownloadService service) {
		this.service = service;
	}

	@Override
	public void run() {
		OfflineDownloadService.triggerDownload(service);
	}
}
