/*
 * Runs one ReportManager report pass under the manager's lock, using the application context. An
 * Exception is logged and dropped. An Error is logged, then LocalStorage is cleared, and any
 * failure while clearing is printed and swallowed.
 */
package unnamed;

import android.content.Context;

final class ReportMessageTask implements Runnable {
    /**
     * Parent report manager object.
     */
    final ReportManager owner;
    
    private Context appContext;
    
    ReportMessageTask(ReportManager reportManager, Context context) {
        owner = reportManager;
        // The application context lets a queued task avoid holding an activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        try {
            // Serializes the pass with any other code that synchronizes on owner.lock.
            synchronized (owner.lock) {
                ReportManager.runReport(owner, appContext);
            }
        } catch (Exception e) {
            Logger.warn("MobclickAgent", "Exception occurred in ReportMessageHandler", e);
        } catch (Error e) {
            Logger.warn("MobclickAgent", "Error : " + e.getMessage());
           
            try {
            	LocalStorage.clear(appContext);
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }
}
