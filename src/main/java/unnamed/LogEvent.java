/*
 * Builds one client log record as a JSON object. The constructor fills the account, build, device,
 * session and page fields, and callers then add a subType, an optional context object or extra
 * keys before serializing with toString.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import org.json.JSONObject;

/**
 * the first level model for client log
 *
 */
public class LogEvent {

    /**
     * Holds every field of the record, and all put methods write into this one object.
     */
    protected JSONObject data = new JSONObject();
    String eventType = "click";

    public LogEvent() {
        fillCommonFields();
    }

    /**
     * The assignment must come before fillCommonFields, because that method copies eventType into
     * the type key once and does not read it again.
     */
    public LogEvent(String eventType) {
        this.eventType = eventType;
        fillCommonFields();
    }

    private void fillCommonFields() {
        Account2 account = SessionManager.getInstance().getAccount();
        String userId = String.valueOf(account.userId);
        String userName = account.username;
        // user names with this prefix belong to guests
        String hgPrefix = "HG_";
        String userType = "guest";
        // Empty or null user names stay guest, names with the prefix also stay guest, and any
        // other name, such as abc, gives login.
        if (!TextUtils.isEmpty(userName)) {
            boolean isGuest = userName.startsWith(hgPrefix);
            if (!isGuest) {
                userType = "login";
            }
        }
        //put the account info
        JsonUtil.putString(data, "userid", userId);
        JsonUtil.putString(data, "username", userName);
        JsonUtil.putString(data, "usertype", userType);

        String marketDistribution = "zhushou.360.cn";
        JsonUtil.putString(data, "distributionChannel", marketDistribution);
        String bundleVersion = "1.0(30266:2)";
        String versionNameStr = bundleVersion;
        // build number is the part between the parentheses
        String buildNumber = versionNameStr.substring(versionNameStr.indexOf("(") + 1, versionNameStr.indexOf(")"));
        JsonUtil.putString(data, "buildNumber", buildNumber);
        JsonUtil.putString(data, "bundleVersion", bundleVersion);
        JsonUtil.putString(data, "logVersion", "3");
        //data,current date
        String currentDate = DateUtils.getCurrentDate();
        JsonUtil.putString(data, "date", currentDate);
        //os platform
        JsonUtil.putString(data, "model", "android");
        //os
        String osVersion = "android" + android.os.Build.VERSION.RELEASE;
        JsonUtil.putString(data, "os", osVersion);
        //put the device name
        String deviceName = Build.MODEL;
        JsonUtil.putString(data, "deviceName", deviceName);
        //event type
        JsonUtil.putString(data, "type", eventType);
        //sessionId-getLastTick
        long sessionId = HipuApplication.getInstance().getLastTickTime();
        JsonUtil.putLong(data, "sessionId", sessionId);
        //deviceid
        HipuApplication hipu = HipuApplication.getInstance();
        String deviceId = hipu.getClientDeviceId();
        String macAddress = hipu.getMacAddress();
        JsonUtil.putString(data, "deviceID", deviceId);
        // The MAC address is wrapped in a one-element array under macids.
        JsonUtil.putStringArray(data, "macids", new String[]{macAddress});
        //appid
        JsonUtil.putString(data, "appid", "nanshen");
        //page view id
        JsonUtil.putString(data, "pvid", hipu.previousUrl);
    }

    public void putSubType(String type) {
        JsonUtil.putString(data, "subType", type);
    }

    public void put(String argName, String argValue) {
        JsonUtil.putString(data, argName, argValue);
    }

    /**
     * Sets the subType and nests the given object under the context key, the shape every
     * ActionReporter event uses.
     */
    public void putSubTypeAndContext(String type, JSONObject context) {
        JsonUtil.putString(data, "subType", type);
        JsonUtil.putJsonObject(data, "context", context);

    }

    @Override
    public String toString() {
        return data != null ? data.toString() : null;
    }
}
