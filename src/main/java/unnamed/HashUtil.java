/*
 * Checksums text with java.util.zip.CRC32.
 */
package unnamed;

import java.util.zip.CRC32;

public class HashUtil {

	// CRC32 of the UTF-8 text, as hex
	public static String computeCrc32(String text) {
		CRC32 crc = new CRC32();
		try {
			crc.update(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			crc.update(text.getBytes());
		}
		// Long.toHexString drops leading zeros, so the result is one to eight lowercase hex
		// digits.
		return Long.toHexString(crc.getValue());
	}
}
