/*
 * Parses a channel list response holding the selected id, categories and channels. "selected" and
 * "categories" are required: if either is missing or malformed the whole result is null. Channels
 * are optional, and an error there keeps whatever was parsed before it.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelList
{
    public LinkedList categories = new LinkedList();

    public LinkedList channels = new LinkedList();

    public String selectedId = null;

    public static ChannelList fromJson(JSONObject json)
    {
        ChannelList result = null;
        if (json != null)
        {
            result = new ChannelList();
            try
            {
                // Read first, so a missing "selected" key aborts before any category is parsed.
                result.selectedId = json.getString("selected");
                JSONArray catJson = json.getJSONArray("categories");
                for (int i = 0; i < catJson.length(); i++)
                {
                    ChannelCategory cat = ChannelCategory.fromJson(catJson.getJSONObject(i));
                    if (cat != null)
                        result.categories.add(cat);
                }
            }
            catch (JSONException ex)
            {
                // Returns null outright, discarding any categories already collected.
                return null;
            }
            try
            {
                JSONArray chanJson = json.getJSONArray("channels");
                for (int i = 0; i < chanJson.length(); i++)
                {
                    Channel chan = Channel.fromJson(chanJson.getJSONObject(i));
                    if (chan != null)
                        result.channels.add(chan);
                }
            }
            catch (JSONException ex)
            {
            }
        }
        return result;
    }
}
