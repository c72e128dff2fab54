/*
 * Fetches pending push news for this device, sending its IMEI as token along with its time zone
 * offset, and parses the response into a PushMessage.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class PushNewsRequest extends BaseRequest
{
    private PushMessage pushNews = null;

    public PushNewsRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public PushNewsRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls("push/push-news-for-android");
        this.request.put("token", HipuApplication.getInstance().getImei());
        Calendar cal = Calendar.getInstance();
        int tzOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        int offset = tzOffset + dstOffset;
        // Milliseconds to seconds with DST included, as in the bind request, so UTC+8 becomes
        // 28800.
        int timeZone = offset / 1000;
        this.request.put("time_zone", Integer.valueOf(timeZone));
    }

    @Override
    protected void handleJson(JSONObject data)
    {
        if (data != null)
            this.pushNews = PushMessage.parse(data);
    }

    /**
     * Null until a non-null response has been parsed.
     */
    public PushMessage getPushNews()
    {
        return this.pushNews;
    }
}
