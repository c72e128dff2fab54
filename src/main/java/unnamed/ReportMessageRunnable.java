/*
 * Calls ReportManager.runReport while holding the manager's lock, keeping only the application
 * context of the given context. Exceptions are logged. An Error is logged and then
 * LocalStorage.clear is attempted, and a failure of that clear is only printed.
 */
package unnamed;

import android.content.Context;

final class ReportMessageRunnable implements Runnable {

	ReportMessageRunnable(ReportManager owner, Context context) {
		action = owner;
		appContext = context.getApplicationContext();
	}

	public void run() {
		try {
			synchronized (action.lock) {
				ReportManager.runReport(action, appContext);
			}
		} catch (Exception e) {
			Logger.error("MobclickAgent", "Exception occurred in ReportMessageHandler", e);
		} catch (Error e) {
			Logger.error("MobclickAgent", "Error : " + e.getMessage());
			try {
				LocalStorage.clear(appContext);
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
		}
	}

	final ReportManager action;
	private Context appContext;
}
