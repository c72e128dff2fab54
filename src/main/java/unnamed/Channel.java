/*
 * Models one news channel parsed from server JSON by fromJson, along with client-side state such
 * as dirty, lastUpdateTime and selected, which the parser never sets. Identity is by channelId
 * alone, so equals treats two instances with the same id as one channel whatever their other
 * fields hold. isStale reads lastUpdateTime to decide whether the channel has gone too long
 * without an update.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class Channel
        implements Serializable
{
    private static final String TAG = Channel.class.getSimpleName();
    public String channelId = null;
    public String channelName = null;
    public String channelType = "category";
    public String checksum = null;
    public String channelImage = null;
    public LinkedList articles = new LinkedList();
    public boolean dirty = false;
    public long lastUpdateTime = 0L;
    public int newsCount = 0;
    public boolean selected = false;
    public String bookCount = null;
    public int rate = 0;

    /**
     * Builds a channel from one JSON object; the field defaults declared above survive only for
     * fields this method does not assign.
     */
    public static Channel fromJson(JSONObject channelJson)
    {
        Channel channel = new Channel();
        channel.channelId = JsonUtil.optString(channelJson, "channel_id");
        // Falls back to the "id" key when "channel_id" gives an empty or null id.
        if (TextUtils.isEmpty(channel.channelId))
            channel.channelId = JsonUtil.optString(channelJson, "id");
        channel.channelName = JsonUtil.optString(channelJson, "name");
        channel.checksum = JsonUtil.optString(channelJson, "checksum");
        channel.channelType = JsonUtil.optString(channelJson, "type");
        // A present "qid" key overrides the checksum read just above.
        if (channelJson.has("qid"))
            channel.checksum = JsonUtil.optString(channelJson, "qid");
        channel.selected = JsonUtil.optBoolean(channelJson, "selected", false);
        channel.channelImage = JsonUtil.optString(channelJson, "image");
        channel.bookCount = JsonUtil.optString(channelJson, "bookcount");
        // Passes 3 as the rate fallback, unlike the field default of 0.
        channel.rate = JsonUtil.optInt(channelJson, "rate", 3);
        return channel;
    }

    public void markDirty()
    {
        this.dirty = true;
    }

    public boolean isStale()
    {
        // A time below 1 means the channel was never updated, which counts as not stale.
        if (this.lastUpdateTime < 1L)
        {
            return false;
        }

        // abs measures the distance either way, so a future timestamp also ages out; 900000 ms is
        // 15 minutes, so an update 20 minutes ago gives 1200000 and reports stale.
        long mills = Math.abs(new Date().getTime() - this.lastUpdateTime);

        return mills > 900000L;
    }

    @Override
    public boolean equals(Object target)
    {
        if (this == target)
            return true;
        if ((target == null) || (!(target instanceof Channel)))
        {
            return false;
        }
        Channel other = (Channel)target;

        // TextUtils.equals accepts nulls, so two channels that both lack an id compare equal.
        return TextUtils.equals(this.channelId, other.channelId);
    }
}
