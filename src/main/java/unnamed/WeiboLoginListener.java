/*
 * Receives the outcome of Weibo authorization for a WeiboLoginHelper. A valid session yields a
 * ThirdPartyToken, with its expiry in seconds, that is stored on the helper's account. In
 * new-login mode the token fields are also copied onto the account, WebView cookies are cleared
 * and the account goes to onLoginInfoReady. Otherwise the account is saved and the login finishes.
 * An invalid session or an exception shows a toast and fails the login; a cancel fails it
 * silently.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.wellatro.nanshen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeiboLoginListener implements WeiboAuthListener {

    final WeiboLoginHelper loginHelper;

    WeiboLoginListener(WeiboLoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public void onCancel() {

        // A cancel ends the login as failed without showing a toast.
        loginHelper.finishLogin(false);
    }

    @Override
    public void onComplete(Bundle values)   {
        // 从 Bundle 中解析 Token
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String sid = values.getString("uid");
        String userName = values.getString("userName");
        // The parsed token decides validity and supplies account.token below, while the
        // ThirdPartyToken stores the raw access_token string from the same bundle.
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);

        if (accessToken.isSessionValid()) {
            // This fallback is kept only if getExpiresTime throws. Otherwise the expiry in
            // milliseconds is divided down, for example 1,500,000,000,000 ms becomes 1,500,000,000
            // s.
            long expirationTime = (System.currentTimeMillis() + -813934592L) / 1000L;
            try {
                expirationTime = accessToken.getExpiresTime() / 1000L;
            } catch (Exception e) {
            }
            // expirationTime is in seconds; Date expects milliseconds
            String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(expirationTime * 1000L));
            Logger.debug(WeiboLoginHelper.LOG_TAG, "认证成功: \r\n"
                    + "uid:" + sid + "\r\n"
                    + "expires_in: " + expires_in + "\r\n"
                    + "有效期：" + date);

            ThirdPartyToken oauth2AccessToken = new ThirdPartyToken();
            oauth2AccessToken.accessToken = token;
            oauth2AccessToken.expiresIn = String.valueOf(expirationTime);
            oauth2AccessToken.sid = sid;
            oauth2AccessToken.username = userName;
            oauth2AccessToken.tokenFrom = 0;
            // The token is stored on the account in both modes, before the branch.
            loginHelper.account.putToken(oauth2AccessToken);

            if (loginHelper.loginMode == 0) {
                loginHelper.account.token = accessToken.getToken();
                loginHelper.account.thirdExpire = String.valueOf(expirationTime);
                loginHelper.account.thirdUid = sid;
                loginHelper.account.thirdPartyType = 0;
                loginHelper.account.nickname = userName;
                // CookieSyncManager needs createInstance before getInstance; removing every cookie
                // then clears the WebView session left over from authorization.
                CookieSyncManager.createInstance(loginHelper.activity);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();
                loginHelper.onLoginInfoReady(loginHelper.account);
            } else {
                loginHelper.account.save();
                loginHelper.finishLogin(true);
            }
        } else {
            // On failure the bundle's code entry is logged in place of a token.
            String code = values.getString("code");
            Logger.debug(WeiboLoginHelper.LOG_TAG, "Weibo Login failed: errorCode =" + code);
            Toast.makeText(loginHelper.activity, R.string.weibo_login_failed, Toast.LENGTH_LONG).show();
            loginHelper.finishLogin(false);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(loginHelper.activity, R.string.weibo_login_failed, Toast.LENGTH_LONG).show();
        loginHelper.finishLogin(false);
    }
}
