/*
 * Account2 holds one user's profile, login type and a list of third-party tokens, and moves them
 * to and from JSON. fromJson parses an object, sets accountType from usertype and the username
 * prefix, and passes any new cookie to the SessionManager singleton. load reads the string that
 * save wrote to shared preferences, runs it through fromJson, then applies fixes that depend on
 * the stored version. putToken, getToken, hasToken and removeToken treat the token list as keyed
 * by tokenFrom. copy and clone return an account with its own list that holds the same token
 * objects.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account2
{
    private final static String TAG = Account2.class.getSimpleName();
    /**
     * -1 is the default that the constructor, resetFields and fromJson give when there is no id.
     */
    public int userId;// 账户id
    public String username;
    public String nickname;// 账户昵称
    public String credits;
    public int fontSize;
    public String profileUrl;
    public int accountType;
    public String token;
    public String thirdUid;
    public String thirdExpire;
    public String thirdPartyExtra;
    public int thirdPartyType;
    /**
     * The constructor sets 2 and save writes it; load replaces it with the stored value, which is
     * 0 when the key is missing.
     */
    public int version;
    /**
     * fromJson sets this to the negation of "freshuser"; load then overwrites it from
     * "finishSelectedRole" or from the stored version.
     */
    public boolean finishedRoleSelect;
    /**
     * Holds ThirdPartyToken objects; putToken merges by tokenFrom, so tokens added through it keep
     * at most one entry per tokenFrom.
     */
    private List tokens;

    /**
     * resetFields restores the same profile defaults later, but it leaves version and tokens
     * untouched.
     */
    public Account2()
    {
        userId = -1;
        username = null;
        nickname = null;
        credits = null;
        fontSize = 1;
        profileUrl = null;
        accountType = 0;
        token = null;
        thirdUid = null;
        thirdExpire = null;
        thirdPartyType = -1;
        thirdPartyExtra = null;
        version = 2;
        tokens = new LinkedList();
        finishedRoleSelect = false;
    }

    /**
     * Any exception is logged and the partly filled account is still returned: fields parsed
     * before the failing step keep their values and the rest stay at the constructor defaults.
     */
    public static Account2 fromJson(JSONObject jsonobject)
    {
        Account2 account2 = new Account2();
        try {
            account2.userId = JsonUtil.optInt(jsonobject, "userid", -1);
            account2.username = JsonUtil.optString(jsonobject, "username");
            account2.nickname = JsonUtil.optString(jsonobject, "nickname");
            account2.credits = JsonUtil.optString(jsonobject, "credits");
            account2.fontSize = JsonUtil.optInt(jsonobject, "fontSize", 1);
            account2.profileUrl = JsonUtil.optString(jsonobject, "profile_url");
            account2.token = JsonUtil.optString(jsonobject, "token");
            account2.thirdUid = JsonUtil.optString(jsonobject, "3rdUid");
            String usertype = JsonUtil.optString(jsonobject, "usertype");
            account2.accountType = JsonUtil.optInt(jsonobject, "accountType", 0);
            account2.thirdPartyType = JsonUtil.optInt(jsonobject, "3rdPartyType", -1);
            account2.thirdExpire = JsonUtil.optString(jsonobject, "3rdExpire");
            account2.thirdPartyExtra = JsonUtil.optString(jsonobject, "3rdPartyExtra");
            
            // An absent "freshuser" reads as false, so role selection counts as finished;
            // "freshuser": true gives false.
            account2.finishedRoleSelect = JsonUtil.optBoolean(jsonobject, "freshuser", false) == false;
            // A non-empty usertype overrides the accountType read above. "guest" (any case) gives
            // 0. "login" gives 2 plus thirdPartyType 0 or 6 for the two checked username prefixes,
            // otherwise 1; for example "LOGIN" with username "alice" gives 1. Any other usertype
            // keeps the parsed accountType.
            if (!TextUtils.isEmpty(usertype)) {
                if (usertype.equalsIgnoreCase("guest"))
                    account2.accountType = 0;
                else if (usertype.equalsIgnoreCase("login")) {
                    if (account2.username.startsWith("WEIBO_")) {
                        account2.accountType = 2;
                        account2.thirdPartyType = 0;
                    } else if (account2.username.startsWith("XIAOMI_")) {
                        account2.accountType = 2;
                        account2.thirdPartyType = 6;
                    } else {
                        account2.accountType = 1;
                    }
                }
            }
            else if (account2.accountType == 2
                    && account2.username.startsWith("HG_") && TextUtils.isEmpty(account2.thirdUid)) {
                account2.accountType = 0;
            }

            // Each entry goes through putToken, so repeated token_from values collapse into one
            // token holding the last entry's fields.
            if (jsonobject.has("tokens")) {
                JSONArray jsonarray = jsonobject.getJSONArray("tokens");
                for (int i = 0; i < jsonarray.length(); i++) {
                    parseToken(jsonarray.getJSONObject(i), account2);
                }
            }

            String cookie = JsonUtil.optString(jsonobject, "cookie");

            // The cookie is pushed only when it is non-empty and differs from the session's;
            // setCookie also writes it to preferences.
            if (!TextUtils.isEmpty(cookie) && !cookie.equals(SessionManager.getInstance().getCookie())) {
                SessionManager.getInstance().setCookie(cookie);
            }

        } catch (Exception exception) {
            Logger.error(TAG, "read data from account failed");
        }
        return account2;
    }

    //从json中解析出token
    private static void parseToken(JSONObject jsonobject, Account2 account2)
    {
        try {
            ThirdPartyToken token = new ThirdPartyToken();
            token.sid = JsonUtil.optString(jsonobject, "sid");
            token.tokenFrom = JsonUtil.optInt(jsonobject, "token_from", -1);
            token.accessToken = JsonUtil.optString(jsonobject, "access_token");
            token.expiresIn = JsonUtil.optString(jsonobject, "expires_in");
            token.username = JsonUtil.optString(jsonobject, "username");
            account2.putToken(token);
        } catch (Exception e) {
            Logger.error(TAG, "read third party token from json object failed");
        }
        return;
    }

    //从本地恢复用户信息
    public static Account2 load()
    {
        Context ctx = HipuApplication.getInstance().getApplicationContext();
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("hipu_account", 0);
        String accountStr = sharedpreferences.getString("account", null);
        Account2 account;
        if (accountStr != null && accountStr.length() >= 1) {
            try {
                JSONObject jsonobject = new JSONObject(accountStr);
                account = fromJson(jsonobject);
                // This version comes from the stored JSON and replaces the constructor's 2, so
                // data without the key is handled as version 0.
                account.version = JsonUtil.optInt(jsonobject, "version", 0);
                // Only version 2 and later store finishSelectedRole; older data counts role
                // selection as done.
                if (account.version > 1) {
                    account.finishedRoleSelect = JsonUtil.optBoolean(jsonobject, "finishSelectedRole", false);
                } else {
                    account.finishedRoleSelect = true;
                }
                // Version-0 data with accountType 2 gets thirdPartyType 0, the type the "login"
                // branch gives the first checked username prefix.
                if (account.version == 0 && account.accountType == 2) {
                    account.thirdPartyType = 0;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "Read account info from shared preference failed");
                account = new Account2();
                account.save();
            }
        } else {
            account = new Account2();
        }
        return account;
    }

    //清除本地用户信息
    public static void clearStored()
    {
        Context ctx = HipuApplication.getInstance().getApplicationContext();
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("hipu_account", 0);
        sharedpreferences.edit().clear().commit();
    }

    /**
     * Saves at once, so the stored JSON shows the reset profile but keeps the old version and any
     * tokens.
     */
    public void resetFields()
    {
        userId = -1;
        username = null;
        nickname = null;
        credits = null;
        fontSize = 1;
        accountType = 0;
        profileUrl = null;
        token = null;
        thirdUid = null;
        thirdExpire = null;
        thirdPartyExtra = null;
        thirdPartyType = -1;
        finishedRoleSelect = false;
        save();
    }

    /**
     * Removes only the first token with a matching tokenFrom; an id that matches nothing leaves
     * the list unchanged.
     */
    public void removeToken(int token_from)
    {
        if (tokens == null)
            return;
        for (int i = 0; i < tokens.size(); i++) {
            if (((ThirdPartyToken) tokens.get(i)).tokenFrom != token_from)
                continue;
            tokens.remove(i);
            break;
        }

    }

    //添加或更新第三方token
    public void putToken(ThirdPartyToken token)
    {
        if (token == null) {
            return;
        }
        boolean flag = false;
        ThirdPartyToken token1;
        for (Iterator iterator = tokens.iterator(); iterator.hasNext();) {
            token1 = (ThirdPartyToken) iterator.next();
            if (token1.tokenFrom == token.tokenFrom) {
                flag = true;
                token1.accessToken = token.accessToken;
                token1.expiresIn = token.expiresIn;
                token1.sid = token.sid;
                token1.username = token.username;
            }

        }

        if (token != null && !flag) {
            tokens.add(token);
            return;
        } else {
            return;
        }
    }

    /**
     * The tokens list is new, but it shares the ThirdPartyToken objects, so a putToken update on
     * one account shows in the other. version is not copied and stays at the constructor's 2.
     */
    public Account2 copy()
    {
        Account2 new_account = new Account2();
        new_account.userId = userId;
        new_account.username = username;
        new_account.nickname = nickname;
        new_account.credits = credits;
        new_account.thirdExpire = thirdExpire;
        new_account.token = token;
        new_account.thirdUid = thirdUid;

        new_account.tokens.addAll(tokens);

        new_account.fontSize = fontSize;
        new_account.accountType = accountType;
        new_account.profileUrl = profileUrl;
        new_account.thirdPartyType = thirdPartyType;
        new_account.thirdPartyExtra = thirdPartyExtra;
        new_account.finishedRoleSelect = finishedRoleSelect;
        return new_account;
    }

    /**
     * Linear search that returns the first token whose tokenFrom equals i, or null.
     */
    public ThirdPartyToken getToken(int i)
    {
        if (tokens != null) {
            Iterator iterator = tokens.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                ThirdPartyToken token1 = (ThirdPartyToken) iterator.next();
                if (token1.tokenFrom == i)
                    return token1;
            } while (true);
        }
        return null;
    }

    //将用户信息保存到本地
    public void save()
    {
        Context ctx = HipuApplication.getInstance().getApplicationContext();
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("hipu_account", 0);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        JSONObject jsonobject = new JSONObject();
        String accountStr = null;
        try {
            jsonobject.put("version", version);
            jsonobject.put("userid", userId);
            jsonobject.put("username", username);
            jsonobject.put("nickname", nickname);
            jsonobject.put("credits", credits);
            jsonobject.put("fontSize", fontSize);
            jsonobject.put("finishSelectedRole", finishedRoleSelect);
            jsonobject.put("profile_url", profileUrl);
            jsonobject.put("token", token);
            jsonobject.put("3rdUid", thirdUid);
            jsonobject.put("accountType", accountType);
            jsonobject.put("3rdExpire", thirdExpire);
            jsonobject.put("3rdPartyType", thirdPartyType);
            jsonobject.put("3rdPartyExtra", thirdPartyExtra);
            if (tokens.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Iterator iterator1 = tokens.iterator(); iterator1.hasNext();) {
                    ThirdPartyToken thirdToken = (ThirdPartyToken) iterator1.next();
                    JSONObject tokenJson = new JSONObject();
                    tokenJson.put("sid", thirdToken.sid);
                    tokenJson.put("access_token", thirdToken.accessToken);
                    tokenJson.put("expires_in", thirdToken.expiresIn);
                    tokenJson.put("token_from", thirdToken.tokenFrom);
                    tokenJson.put("username", thirdToken.username);
                    jsonArray.put(tokenJson);
                }

                jsonobject.put("tokens", jsonArray);
            }

            accountStr = jsonobject.toString();
            Logger.debug(TAG, "account json generated");
        } catch (Exception e) {
            Logger.warn(TAG, "generate account json object failed.");
        }
        editor.putString("account", accountStr);
        editor.commit();
    }

    /**
     * Same search as getToken, reduced to whether a match exists.
     */
    public boolean hasToken(int i)
    {
        if (tokens != null) {
            Iterator iterator = tokens.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                ThirdPartyToken token = (ThirdPartyToken) iterator.next();
                if (token.tokenFrom == i)
                    return true;
            } while (true);
        }
        return false;
    }

    /**
     * Returns copy(), so the result shares token objects as described there.
     */
    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append((new StringBuilder()).append("version=").append(version).toString());
        stringbuilder.append((new StringBuilder()).append("\nuserid=").append(userId).toString());
        stringbuilder.append((new StringBuilder()).append("\n username=").append(username).toString());
        stringbuilder.append((new StringBuilder()).append("\n nickname=").append(nickname).toString());
        stringbuilder.append((new StringBuilder()).append("\n credits=").append(credits).toString());
        stringbuilder.append((new StringBuilder()).append("\n fontsize=").append(fontSize).toString());
        stringbuilder.append((new StringBuilder()).append("\n prifleImage=").append(profileUrl).toString());
        stringbuilder.append((new StringBuilder()).append("\n accountType=").append(accountType).toString());
        stringbuilder.append((new StringBuilder()).append("\n 3rdUid=").append(thirdUid).toString());
        stringbuilder.append((new StringBuilder()).append("\n 3rdToken=").append(token).toString());
        stringbuilder.append((new StringBuilder()).append("\n 3rdExpire=").append(thirdExpire).toString());
        stringbuilder.append((new StringBuilder()).append("\n 3rdPartType=").append(thirdPartyType).toString());
        stringbuilder.append((new StringBuilder()).append("\n 3rdExtraInfo=").append(thirdPartyExtra).toString());
        stringbuilder.append((new StringBuilder()).append("\n finishedRoleSelect=").append(finishedRoleSelect).toString());
        return stringbuilder.toString();
    }
}
