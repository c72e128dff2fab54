package unnamed;

import android.util.Log;

/**
 * The app's log; silent when Flags.logEnabled is off.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		if (Flags.logEnabled) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (Flags.logEnabled) Log.d(tag, msg, t);
	}

	public static void info(String tag, String msg) {
		if (Flags.logEnabled) Log.i(tag, msg);
	}

	public static void info(String tag, String msg, Throwable t) {
		if (Flags.logEnabled) Log.i(tag, msg, t);
	}

	public static void warn(String tag, String msg) {
		if (Flags.logEnabled) Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable t) {
		if (Flags.logEnabled) Log.w(tag, msg, t);
	}

	public static void error(String tag, String msg) {
		if (Flags.logEnabled) Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (Flags.logEnabled) Log.e(tag, msg, t);
	}

	// Untagged messages of library-side code go to the logger the app installed.
	public static void log(String msg, Throwable t) {
		AppLoader.log(msg, t);
	}
}
