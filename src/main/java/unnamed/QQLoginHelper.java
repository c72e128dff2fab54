/*
 * QQ variant of LoginHandler: startLogin creates an empty account and opens the QQ sign-in, whose
 * callback fills the account and binds it on the server.
 */
package unnamed;

import android.app.Activity;

import com.tencent.qq.QqSignIn;

/**
 * Logs in with a QQ account (third-party type 5).
 */
public class QQLoginHelper extends LoginHandler implements QqSignIn.Listener {

	public QQLoginHelper(Activity activity) {
		super(activity);
	}

	public void startLogin() {
		// Must run before onSignedIn, which writes into this account.
		account = new Account2();
		QqSignIn.signIn(this);
	}

	@Override
	public void onSignedIn(String openId, String accessToken, long expiresIn) {
		account.accountType = 2;
		account.thirdPartyType = 5;
		account.thirdUid = openId;
		account.token = accessToken;
		// Stored as an absolute time in epoch seconds; for example, a current time of 1000000 plus
		// 7200 gives "1007200".
		account.thirdExpire = String.valueOf(System.currentTimeMillis() / 1000L + expiresIn);
		bindAccount(account);
	}
}
