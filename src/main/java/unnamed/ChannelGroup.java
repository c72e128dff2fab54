/*
 * Parses one recommended group: an optional description and a list of channels built with
 * Channel.fromJson.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGroup
{
    public String description = null;

    public LinkedList channels = new LinkedList();

    public static ChannelGroup fromJson(JSONObject json)
    {
        ChannelGroup grp = null;
        // Only null input yields null; a group missing "channels" is returned with an empty list.
        if (json != null)
        {
            grp = new ChannelGroup();
            grp.description = JsonUtil.optString(json, "description");
            try
            {
                JSONArray chanJson = json.getJSONArray("channels");
                // An error on one element ends the loop but keeps the channels added before it.
                for (int i = 0; i < chanJson.length(); i++)
                {
                    Channel chan = Channel.fromJson(chanJson.getJSONObject(i));
                    if (chan != null)
                        grp.channels.add(chan);
                }
            }
            catch (JSONException e)
            {
            }
        }
        return grp;
    }
}
