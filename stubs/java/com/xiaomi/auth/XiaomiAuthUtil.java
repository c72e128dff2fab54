// Stand-in for Xiaomi's XiaomiAuthUtil: the account service is there when the device has a Xiaomi account.
package com.xiaomi.auth;

import android.accounts.AccountManager;
import android.content.Context;

public class XiaomiAuthUtil {
	public static boolean isServiceSupport(Context context) {
		return AccountManager.get(context).getAccountsByType("com.xiaomi").length > 0;
	}
}
