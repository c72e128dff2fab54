/*
 * Sends a request to push/clear-unread-for-android with no parameters; the response body is
 * ignored.
 */
package unnamed;

import org.json.JSONObject;

public class PushClearUnreadRequest extends BaseRequest
{
    public PushClearUnreadRequest(RequestCallback callback)
    {
        this(callback, null);
    }

    public PushClearUnreadRequest(RequestCallback callback, CompositeTask task)
    {
        super(callback, task);
        this.request = new BaseServerUrls("push/clear-unread-for-android");
    }

    @Override
    protected void handleJson(JSONObject data)
    {
    }
}
