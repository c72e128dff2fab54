/*
 * Drives a Weibo single sign-on login. startLogin picks a fresh or session account, builds the
 * WeiboAuth and SsoHandler, and hands authorization to a WeiboLoginListener. The host activity
 * must forward onActivityResult here so the SsoHandler can deliver the result. The listener fills
 * in token data and calls onLoginInfoReady, which binds the account; handleLoginResult then merges
 * the server's user, stores and saves the account, and finishes the login.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.wellatro.nanshen.R;

public class WeiboLoginHelper extends LoginHandler {
    static final String LOG_TAG = WeiboLoginHelper.class.getSimpleName();

    // SSO 授权
    SsoHandler ssoHandler = null;

    /**
     * 微博 Web 授权类，提供登陆等功能
     */
    WeiboAuth weiboAuth = null;

    // 0: new login; otherwise the current session account is used
    int loginMode = 0;

    public WeiboLoginHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onLoginFailed(int errorCode) {
        this.errorCode = errorCode;
        Toast.makeText(activity, R.string.weibo_login_failed, Toast.LENGTH_LONG).show();
        finishLogin(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ssoHandler is null until startLogin runs, so results that arrive earlier are dropped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void handleLoginResult(OtherAccountLoginTask loginResult) {
        Account2 account = loginResult.getUser();
        if (account == null) {
            Toast.makeText(activity, R.string.weibo_login_failed, Toast.LENGTH_LONG).show();
            finishLogin(false);
        } else {
            // When an account is already held, only the server's identity fields are copied onto
            // it, which keeps the token already gathered locally. Otherwise the server's account
            // is adopted and marked as type 2 with third-party type 0.
            if (this.account != null) {
                this.account.userId = account.userId;
                this.account.username = account.username;
                this.account.nickname = account.nickname;
            } else {
                this.account = account;
                this.account.accountType = 2;
                this.account.thirdPartyType = 0;

            }
            // The token is filled from the stored third-party token of type 0 only when the
            // account has none yet.
            if (TextUtils.isEmpty(this.account.token)) {
                ThirdPartyToken token = this.account.getToken(0);
                if (token != null) {
                    this.account.thirdExpire = token.expiresIn;
                    this.account.token = token.accessToken;
                    this.account.thirdUid = token.sid;
                }
            }

            // A fresh user gets false here, so role selection is still pending; a returning user
            // is marked as done.
            this.account.finishedRoleSelect = !loginResult.isFreshUser();
            SessionManager.getInstance().setAccount(this.account);
            this.account.save();

            finishLogin(true);
        }
    }

    @Override
    public void onLoginInfoReady(Account2 account) {
        if (account == null) {
            finishLogin(false);
        } else {

            this.account = account;
            if (TextUtils.isEmpty(this.account.token)) {
                ThirdPartyToken token = this.account.getToken(0);
                if (token != null) {
                    this.account.thirdExpire = token.expiresIn;
                    this.account.token = token.accessToken;
                    this.account.thirdUid = token.sid;
                }
            }

            bindAccount(account);
        }
    }

    public void startLogin(int mode) {
        this.loginMode = mode;
        // Mode 0 starts from a new Account2, while any other mode reuses the session account,
        // which must not be null when account.accountType is set just below.
        if (this.loginMode == 0) {
            account = new Account2();
        } else {
            account = SessionManager.getInstance().getAccount();
        }
        account.accountType = 2;
        // 创建微博实例
        weiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "http://www.newsapp.example",
                "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,");

        ssoHandler = new SsoHandler(activity, weiboAuth);
        // The listener reads this helper's account and loginMode when authorization completes, so
        // both must be set before this call.
        ssoHandler.authorize(new WeiboLoginListener(WeiboLoginHelper.this));
    }
}
