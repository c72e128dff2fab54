/*
 * Static helpers that read "H:mm" times, parse and write server timestamps with a new US-locale
 * SimpleDateFormat on each call, and format a date as an age measured against the server's clock.
 */
package unnamed;

import android.content.Context;

import com.wellatro.nanshen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and times of day ("H:mm").
 */
public class DateUtils {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static int getHour(String time) {
		return partOf(time, 0);
	}

	public static int getMinute(String time) {
		return partOf(time, 1);
	}

	private static int partOf(String time, int index) {
		try {
			// Any failure gives 0, such as a null string, a missing part or a non-number: "7" has
			// minute 0 and "x:30" has hour 0.
			return Integer.parseInt(time.trim().split(":")[index].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// null for a missing or unreadable date
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter is made for each call because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	// "date time", separated by one space
	public static String now() {
		return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(new Date());
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	// the server sends seconds; millis are kept as they are
	public static long fromServerTime(long systime) {
		// Values below 10^11 are taken as seconds: 1.5e9 becomes 1.5e12 millis, while 1.5e12 is
		// left unchanged.
		return systime < 100000000000L ? systime * 1000L : systime;
	}

	// How long ago, counted from the server's now (the device's when unknown).
	public static CharSequence formatTime(String serverDate, Context ctx, long serverNow) {
		Date date = parseDate(serverDate);
		if (date == null) {
			return serverDate == null ? "" : serverDate;
		}
		long now = serverNow > 0 ? serverNow : System.currentTimeMillis();
		// Whole minutes, truncated: 90 seconds shows 1 minute, 150 minutes shows 2 hours, and a
		// day or more shows month and day. A date in the future gives negative minutes and shows
		// "just now".
		long minutes = (now - date.getTime()) / 60000L;
		if (minutes < 1) {
			return ctx.getString(R.string.time_just_now);
		} else if (minutes < 60) {
			return ctx.getString(R.string.time_minutes_ago, minutes);
		} else if (minutes < 24 * 60) {
			return ctx.getString(R.string.time_hours_ago, minutes / 60);
		}
		return new SimpleDateFormat("MM-dd", Locale.US).format(date);
	}
}
