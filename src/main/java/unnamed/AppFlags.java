/*
 * Process-wide static settings: two time spans, a size limit, boolean switches, a shared lock
 * object, and two pairs of endpoint addresses.
 */
package unnamed;

public class AppFlags {
	
	static long sessionInterval = 30000L;
	
	/**
	 * 86400000 is 24 × 60 × 60 × 1000 milliseconds, one day.
	 */
	public static long dayMillis = 86400000L;

	public static int maxSize = 10000;

	public static boolean flagD = true;

	public static boolean flagE = true;

	static boolean flagF = true;

	static boolean flagG = true;

	static boolean flagH = true;

	static final Object lock = new Object();

	/**
	 * Each array holds two alternative hosts for the same path.
	 */
	static final String[] logUrls = new String[] {
			"http://alog.umeng.com/app_logs",
			"http://alog.umeng.co/app_logs" };

	public static final String[] configUrls = new String[] {
			"http://oc.umeng.com/check_config_update",
			"http://oc.umeng.co/check_config_update" };

	static boolean flagL = true;

	public static boolean locationEnabled = true;

}
