/*
 * Compile-time switches for debug output, test mode and logging, held as boxed Booleans.
 */
package unnamed;

public class Flags {
	public static final Boolean debugEnabled = true;
	public static final Boolean testMode = false;
	public static final Boolean logEnabled = true;
}
