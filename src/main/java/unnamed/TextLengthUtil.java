/*
 * Measures and cuts strings by display width, counting chars above 0xFF as two units and all
 * others as one.
 */
package unnamed;

import android.text.TextUtils;

public class TextLengthUtil {

	public static int getDisplayLength(String str) {
		int len = 0;
		if (!TextUtils.isEmpty(str)) {
			char[] contents = str.toCharArray();
			for (char display : contents) {
				if (display > 0x00ff) {
					len += 2;
				} else {
					len += 1;
				}
			}
		}
		return len;
	}

	/**
	 * Keeps chars while the running width stays within len and appends "..." when text was cut and
	 * append is true; "ab中文" with len 3 gives "ab...".
	 */
	public static String truncateText(String text, int len, boolean append) {
		char[] contents = text.toCharArray();
		char[] out = new char[len + 1];
		int visual = 0, i = 0;

		for (i = 0; i < contents.length; i++) {

			if (contents[i] > 0x00ff)
				visual += 2;
			else
				visual++;

			if (visual > len)
				break;

			out[i] = contents[i];
		}

		String left = new String(out, 0, i);
		if (i < contents.length && append)
			left += "...";
		return left;
	}
}
