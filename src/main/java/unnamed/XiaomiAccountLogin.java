/*
 * Logs in with the first account of the device's "com.xiaomi" type. login picks that account and
 * asks the AccountManager for an "oauth2.0" token with this object as callback. run then fills the
 * shared account with the token and the device account name, and binds it. deviceAccount carries
 * the name from login to run, so login must come first. The login finishes as failed when the
 * device has no such account or when fetching the token throws.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.auth.XiaomiAuthUtil;

/**
 * Logs in with the Xiaomi account of the device (account type "com.xiaomi").
 */
public class XiaomiAccountLogin extends LoginHandler implements AccountManagerCallback<Bundle> {
	private static final String ACCOUNT_TYPE = "com.xiaomi";
	private String deviceAccount;

	public XiaomiAccountLogin(Activity activity) {
		super(activity);
	}

	public static boolean isServiceSupported(Context context) {
		return XiaomiAuthUtil.isServiceSupport(context);
	}

	// stored may be null: a new login then starts with an empty account.
	@Override
	public void login(Account2 stored) {
		// Every login path writes into this field, so it is never null by the time run fills it.
		account = stored != null ? stored : new Account2();
		Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
		if (accounts.length == 0) {
			finishLogin(false);
			return;
		}
		// When several accounts exist, only the first one is used, and its name becomes the
		// third-party uid later.
		deviceAccount = accounts[0].name;
		// The null options and null handler mean the callback comes back on the main thread. The
		// activity lets the account manager show its own prompt when the user has to confirm.
		AccountManager.get(activity).getAuthToken(accounts[0], "oauth2.0", null, activity, this, null);
	}

	// The stored token may be stale, so it is dropped before asking the account for a new one.
	public void invalidateAndLogin(Account2 stored) {
		if (stored != null && stored.token != null) {
			AccountManager.get(activity).invalidateAuthToken(ACCOUNT_TYPE, stored.token);
		}
		login(stored);
	}

	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			// getResult throws when the request was cancelled or the authenticator failed, which
			// lands in the catch below.
			String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
			// These are the same type values that XiaomiLoginHelper sets for its OAuth login.
			account.accountType = 2;
			account.thirdPartyType = 6;
			account.token = token;
			account.thirdUid = deviceAccount;
			// The device account name is kept in preferences as well as on the account.
			PrefsStore.putString("xiaomiAccUserName", deviceAccount);
			bindAccount(account);
		} catch (Exception e) {
			Logger.warn("XiaomiAccountLogin", "get auth token failed", e);
			finishLogin(false);
		}
	}
}
