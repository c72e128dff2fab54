/*
 * Sends app lifecycle and other named events to the log server instead of only writing them
 * locally. Each method builds a LogEvent, reports the event to StatsReporter and passes the
 * serialized event to sendLog. sendLog wraps the text in a LogUploadRequest that is sent inline.
 * An OfflineLogCallback holds the same text, so it is written to the local log when the upload
 * fails or is cancelled.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class AppSessionLogger {
    private final static String TAG = AppSessionLogger.class.getSimpleName();

    private AppSessionLogger() {
    }

    /**
     * The open event uses the app event type. The fromContainer number goes only to stats, as
     * text, and the uploaded event carries just the subType.
     */
    public static void onOpenApp(Context context, int fromContainer) {
        LogEvent log = new LogEvent("app");
        log.putSubType("openApp");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fromContainer", String.valueOf(fromContainer));
        Logger.debug(TAG, "openApp:" + map);
        StatsReporter.reportWithMap(context, "openApp", map);
        sendLog(log.toString());

    }

    public static void onCloseApp(Context context, long user_time) {
        LogEvent log = new LogEvent("app");
        JSONObject phaseJson = new JSONObject();
        JsonUtil.putLong(phaseJson, "user_time", user_time / 1000);
        log.putSubType("closeApp");
        sendLog(log.toString());
        StatsReporter.report(context, "closeApp");
    }

    /**
     * Uses the default click event type, unlike the open and close events, and the same name
     * serves as both the subType and the stats event.
     */
    public static void onEvent(Context context, String event) {
        LogEvent log = new LogEvent();
        log.putSubType(event);
        sendLog(log.toString());
        StatsReporter.report(context, event);
    }

    /**
     * @param content serialized log event
     */
    private static void sendLog(String content) {
        RequestCallback callback = new OfflineLogCallback(content);
        LogUploadRequest request = new LogUploadRequest(callback);
        Logger.debug(TAG, "log content: \n" + content);
        request.setContent(content, true);
        request.dispatch();
    }
}
