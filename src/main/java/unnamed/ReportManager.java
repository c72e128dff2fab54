/*
 * Keeps one process-wide statistics session and a dedicated worker thread. handleStart opens a
 * session once, giving it a random id and a start time and handing a launch record to the store.
 * handleStop closes the session with its duration, persists the store and posts a report task to
 * the worker. runReport reads the stored data for the device id, writes each collected record to
 * the usage log, then clears both the in-memory sink and local storage.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core of the usage statistics: sessions and events are collected on one worker thread, stored on
 * the device and then written to the app's usage log, which the log upload sends.
 */
public class ReportManager {
	private static ReportManager instance = null;

	final Object lock = new Object();
	final List recordSink = new LinkedList();
	final EventTracker2 store = new EventTracker2();
	private final Handler worker;
	private String sessionId = null;
	private long sessionStart = 0;

	private ReportManager() {
		HandlerThread thread = new HandlerThread("stats");
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	static synchronized ReportManager getInstance() {
		if (instance == null) {
			instance = new ReportManager();
		}
		return instance;
	}

	void post(Runnable r) {
		worker.post(r);
	}

	void handleStart(Context context) {
		// A second start while a session is open keeps the first id and start time.
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
			sessionStart = System.currentTimeMillis();
			store.addSessionEvent(new LaunchResponse(context, sessionId));
		}
	}

	void handleStop(Context context) {
		if (sessionId != null) {
			store.addHandler(new EventHandler(sessionId, System.currentTimeMillis() - sessionStart));
			sessionId = null;
		}
		store.persistEvents(context);
		post(new ReportMessageTask(this, context));
	}

	static void runReport(ReportManager owner, Context context) {
		JSONObject stored = LocalStorage.read(context, DeviceIdProvider.getDeviceId(context));
		// When nothing is stored, no log lines are written and storage is left as it is.
		if (stored == null || stored.length() == 0) {
			return;
		}
		try {
			ReportJsonRecord record = new ReportJsonRecord(owner);
			record.put("device_id", DeviceIdProvider.getDeviceId(context));
			record.put("body", stored);
		} catch (JSONException e) {
			Logger.warn("MobclickAgent", "report dropped", e);
		}
		// Records are logged before the sink and storage are cleared. Clearing still happens when
		// building the record threw, because the exception is caught above.
		for (Object r : owner.recordSink) {
			ReportLogger.writeLog(r.toString());
		}
		owner.recordSink.clear();
		LocalStorage.clear(context);
	}
}
