/*
 * Switches push on or off on the server; setEnabled must be called before sending to add the flag
 * and token, and the response body is ignored.
 */
package unnamed;

import org.json.JSONObject;

public class PushEnableRequest extends BaseRequest
{
    public PushEnableRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public PushEnableRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls("push/enable-push-for-android");
    }

    @Override
    protected void handleJson(JSONObject data)
    {
    }

    public void setEnabled(boolean enabled)
    {
        // enable is sent as 1 or 0.
        this.request.put("enable", Integer.valueOf(enabled ? 1 : 0));
        this.request.put("token", GuestIdManager.getPushToken());
    }
}
