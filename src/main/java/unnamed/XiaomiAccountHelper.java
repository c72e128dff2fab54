/*
 * In test mode only, compares the device's first com.xiaomi account with the saved account name
 * and clears the login state when they no longer match. Clearing dispatches a push-disable
 * request, logs out the session, wipes the saved name and login flag, resets the account's fields
 * and drops the session account and cookie. It returns whether a clear happened.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

public class XiaomiAccountHelper {
    public static boolean clearIfAccountChanged(Context context) {
        boolean changed = false;
        if (Flags.testMode) {

            String savedName = PrefsStore.getString("xiaomiAccUserName");

            Account[] xiaomis = AccountManager.get(context).getAccountsByType("com.xiaomi");
            if (xiaomis.length > 0) {
                Account xiaomi = xiaomis[0];
                // An empty or missing saved name never triggers a clear; only a saved name that
                // differs from the device account does.
                if (savedName != null && savedName.length() > 0 && !xiaomi.name.equals(savedName)) {
                    clearLoginState(context);
                    changed = true;
                }
            } else {
                // With no Xiaomi account on the device, any saved name means the user has signed
                // out, so the state is cleared.
                if (!TextUtils.isEmpty(savedName)) {
                    clearLoginState(context);
                    changed = true;
                }
            }
        }
        return changed;
    }

    public static void clearLoginState(Context context) {
        PushEnableRequest request = new PushEnableRequest(null);
        request.setEnabled(false);
        request.dispatch();

        SessionManager.getInstance().logout();

        PrefsStore.putString("xiaomiAccUserName", (String) null);
        PrefsStore.putBoolean("login_finished", false);

        // The fields are reset on the account object before it is detached, so any other holder of
        // that same object also sees them cleared.
        Account2 account = SessionManager.getInstance().getAccount();
        if (account != null) {
            account.resetFields();
        }
        SessionManager.getInstance().setAccount(null);
        SessionManager.getInstance().setCookie(null);
    }
}
