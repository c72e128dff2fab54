package unnamed;

import android.content.Context;

/**
 * Runs the report handler under the owner's lock. On an Error it also clears the report cache.
 */
final class ReportMessageRunnable implements Runnable {

	ReportMessageRunnable(ReportOwner owner, Context context) {
		action = owner;
		appContext = context.getApplicationContext();
	}

	public void run() {
		try {
			synchronized (action.lock) {
				action.messageHandler.process(appContext);
			}
		} catch (Exception e) {
			AgentLog.error("MobclickAgent", "Exception occurred in ReportMessageHandler", e);
		} catch (Error e) {
			AgentLog.error("MobclickAgent", "Error : " + e.getMessage());
			try {
				ReportCache.clear(appContext);
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
		}
	}

	final ReportOwner action;
	private Context appContext;
}
