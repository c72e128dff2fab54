/*
 * Stores the logger installed at start. log forwards to it only when one is set and
 * Flags.logEnabled is true.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the logger the app installs at start for library-side code (push, codecs).
 */
public class AppLoader {

	private static LoggerInterface logger = null;

	public static void init(Context context, LoggerInterface l) {
		logger = l;
		l.debug("logger installed for " + context.getPackageName());
	}

	static void log(String msg, Throwable t) {
		LoggerInterface l = logger;
		if (l != null && Flags.logEnabled) {
			l.debug(msg, t);
		}
	}
}
