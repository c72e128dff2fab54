/*
 * Binds the device for push by sending its new token, the previously stored token and the time
 * zone offset; the response body is ignored.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class PushBindTokenRequest extends BaseRequest
{
    public PushBindTokenRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public PushBindTokenRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls("push/binding-token-for-android");
        String imei = HipuApplication.getInstance().getImei();
        this.request.put("new_token", imei);
        // The stored token is read before it is overwritten below, so old_token holds the value
        // from the previous binding; the new value is saved as soon as the request is built,
        // before any response.
        String storedImei = PrefsStore.getString("push_token");
        this.request.put("old_token", storedImei);
        PrefsStore.putString("push_token", imei);
        Calendar cal = Calendar.getInstance();
        int tzOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        int offset = tzOffset + dstOffset;
        // Converts the offset, daylight saving included, from milliseconds to seconds; for example
        // UTC+8 without DST gives 28800000 ms, sent as 28800.
        int timeZone = offset / 1000;
        this.request.put("time_zone", Integer.valueOf(timeZone));
    }

    @Override
    protected void handleJson(JSONObject data)
    {
    }
}
