/*
 * Static entry points. Session start and end are posted to the ReportManager instance as
 * ActionRunnable tasks with codes 0 and 1, while events go straight into its store, stamped with
 * the current time.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry points of the usage statistics (see ReportManager).
 */
public class EventTracker {
	// session start
	public static void trackContext(Context context) {
		ReportManager m = ReportManager.getInstance();
		m.post(new ActionRunnable(m, context, 0));
	}

	// session end
	public static void trackModeChange(Context context) {
		ReportManager m = ReportManager.getInstance();
		m.post(new ActionRunnable(m, context, 1));
	}

	public static void onEvent(Context context, String eventId) {
		ReportManager.getInstance().store.addEvent(eventId, null, null, System.currentTimeMillis(), 0);
	}

	public static void onEventWithMap(Context context, String eventId, HashMap<String, String> map) {
		// The map is handed on as the event's parameters; the call gives no label.
		ReportManager.getInstance().store.addTimedEvent(eventId, null, map, System.currentTimeMillis());
	}
}
