/*
 * Wraps android.util.Log behind two gates, a global flag and a minimum priority. Untagged library
 * messages are routed to AppLoader instead.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log; silent when Flags.logEnabled is off.
 */
public class Logger {

	// the least priority written; the test menu lowers it
	public static int level = Log.DEBUG;

	private static boolean on(int priority) {
		// Both gates must pass. For example, with level raised to Log.WARN, debug and info calls
		// are dropped while warn and error still print.
		return Flags.logEnabled && priority >= level;
	}

	public static void debug(String tag, String msg) {
		if (on(Log.DEBUG)) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (on(Log.DEBUG)) Log.d(tag, msg, t);
	}

	public static void info(String tag, String msg) {
		if (on(Log.INFO)) Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		if (on(Log.INFO)) Log.i(tag, msg, t);
	}

	public static void warn(String tag, String msg) {
		if (on(Log.WARN)) Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable t) {
		if (on(Log.WARN)) Log.w(tag, msg, t);
	}

	public static void error(String tag, String msg) {
		if (on(Log.ERROR)) Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (on(Log.ERROR)) Log.e(tag, msg, t);
	}

	// Untagged messages of library-side code go to the logger the app installed.
	public static void log(String msg, Throwable t) {
		// Goes straight to AppLoader without checking Flags.logEnabled or level.
		AppLoader.log(msg, t);
	}
}
