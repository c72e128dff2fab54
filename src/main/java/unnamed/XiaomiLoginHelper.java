/*
 * Logs in through the Xiaomi OAuth page. startXiaomiLogin resets the account and starts the page
 * under the xiaomiLoginRequest code. The host's onActivityResult has to hand the result to
 * onAuthResult, which fills the account from the returned extras and binds it. A cancelled or
 * empty answer instead sets errorCode to -2 and finishes as failed. refreshToken simply runs the
 * inherited login with the stored account.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.auth.XiaomiOAuthActivity;

/**
 * Logs in through the Xiaomi OAuth page, started for a result that the host passes to onAuthResult.
 */
public class XiaomiLoginHelper extends LoginHandler {

	public XiaomiLoginHelper(Activity activity) {
		super(activity);
	}

	public void startXiaomiLogin() {
		account = new Account2();
		activity.startActivityForResult(new Intent(activity, XiaomiOAuthActivity.class),
				ActivityRequestCodes.xiaomiLoginRequest);
	}

	// extras is null when the page was closed without an answer.
	public void onAuthResult(int resultCode, Bundle extras) {
		if (resultCode != Activity.RESULT_OK || extras == null) {
			errorCode = -2;
			finishLogin(false);
			return;
		}
		// The account is null when onAuthResult is reached on an instance whose startXiaomiLogin
		// did not run.
		if (account == null) {
			account = new Account2();
		}
		account.accountType = 2;
		account.thirdPartyType = 6;
		account.token = extras.getString("access_token");
		account.thirdUid = extras.getString("openId");
		try {
			// Stored as an absolute time in seconds, like the Weibo token.
			long expiresIn = Long.parseLong(extras.getString("expires_in"));
			// For example, "7200" received at 1,700,000,000 seconds is stored as "1700007200".
			account.thirdExpire = String.valueOf(System.currentTimeMillis() / 1000L + expiresIn);
		} catch (Exception e) {
			// A missing or non-numeric expires_in makes parseLong throw, so the account is bound
			// with no expiry.
			account.thirdExpire = null;
		}
		bindAccount(account);
	}

	// The stored token is sent again; the server answers whether it still holds.
	public void refreshToken(Account2 stored) {
		login(stored);
	}
}
