// Stand-in for Xiaomi's XiaomiAuthUtil: this device has no Xiaomi account service.
package com.xiaomi.auth;

import android.content.Context;

public class XiaomiAuthUtil {
	public static boolean isServiceSupport(Context context) {
		return false;
	}
}
