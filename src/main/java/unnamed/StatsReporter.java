/*
 * Forwards the app's reporting calls to EventTracker. The event methods pass a name and an
 * optional string map through unchanged. begin, end and reportIfMode call the tracker only for the
 * resumed phase or for modes two and three.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class StatsReporter {

    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;

    // lifecycle phases of a screen; the usage session follows the resumed one
    public static final int startedPhase = 1;
    public static final int resumedPhase = 2;

    /**
     * Only the resumed phase starts context tracking; startedPhase and any other value do nothing.
     */
    public static void begin(Context context, int phase) {
        if (phase == resumedPhase) {
            EventTracker.trackContext(context);
        }
    }

    /**
     * Only the resumed phase triggers trackModeChange, and other phases are ignored.
     */
    public static void end(Context context, int phase) {
        if (phase == resumedPhase) {
            EventTracker.trackModeChange(context);
        }
    }

    /**
     * Modes 2 and 3 trigger trackModeChange; MODE_ONE or any other value does nothing.
     */
    public static void reportIfMode(Context context, int mode) {
        if (mode == MODE_TWO || mode == MODE_THREE) {
            EventTracker.trackModeChange(context);
        }
    }

    public static void report(Context context, String eventName) {
        EventTracker.onEvent(context, eventName);
    }

    /**
     * Wraps a single key and value in a new map. A null key or value is kept, since HashMap
     * accepts nulls.
     */
    public static void reportWithParam(Context context, String eventName, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        EventTracker.onEventWithMap(context, eventName, map);
    }

    public static void reportWithMap(Context context, String eventName, HashMap<String, String> map) {
        EventTracker.onEventWithMap(context, eventName, map);
    }

    public static void init() {
    }

    public static void reportWithMode(Context context, int mode) {
        EventTracker.trackContext(context);
    }
}
