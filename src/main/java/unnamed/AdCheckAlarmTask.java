/*
 * Runnable that, when run, logs entry and passes the stored application, start time and interval
 * to HipuApplication.scheduleDownload; all three values are fixed at construction.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

public class AdCheckAlarmTask implements Runnable{
	
	final HipuApplication app;
	final long startTime;
	final long interval;
	
	public AdCheckAlarmTask(HipuApplication app, long startTime, long interval) {
		super();
		this.app = app;
		this.startTime = startTime;
		this.interval = interval;
	}

	@Override
	public void run() {
		Logger.debug(HipuApplication.getTag(), "Enter setAdCheckAlarm.");
		HipuApplication.scheduleDownload(app, startTime, interval);
	}
}
