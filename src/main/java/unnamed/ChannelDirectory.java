/*
 * Parses the channel directory response into recommended channel groups, recent subscription
 * strings and channel categories. Each section is read in its own try block, so a missing or
 * malformed section leaves the others intact. Within a section an error stops the loop but keeps
 * entries already added. The whole input is also kept as a string in rawJson.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDirectory
{
    private static final String TAG = ChannelDirectory.class.getSimpleName();
    public String rawJson = null;
    public ArrayList recommendChannels = new ArrayList();
    public LinkedList channelCategories = new LinkedList();
    public LinkedList recentSubscriptions = new LinkedList();
    public String extra = null;

    /**
     * Returns null in every case, so callers must handle having no cached directory.
     */
    public static ChannelDirectory loadCached()
    {
        return null;
    }

    public static ChannelDirectory fromJson(JSONObject data)
    {
        // Null input gives null; any non-null input gives a directory, possibly with all lists
        // empty.
        ChannelDirectory cd = null;
        if (data != null)
        {
            cd = new ChannelDirectory();
            try
            {
                JSONArray hotJson = data.getJSONArray("recommend_channels");
                if (hotJson != null)
                    for (int i = 0; i < hotJson.length(); i++)
                    {
                        ChannelGroup grp = ChannelGroup.fromJson(hotJson.getJSONObject(i));
                        // Groups that fail to parse come back null and are skipped.
                        if (grp != null)
                            cd.recommendChannels.add(grp);
                    }
            }
            catch (JSONException e)
            {
            }
            try
            {
                JSONArray recentJson = data.getJSONArray("recent_subscriptions");
                if (recentJson != null)
                    for (int i = 0; i < recentJson.length(); i++)
                        cd.recentSubscriptions.add(recentJson.getString(i));
            }
            catch (JSONException e)
            {
            }
            try
            {
                JSONArray catJson = data.getJSONArray("channel_categories");
                if (catJson != null)
                    for (int i = 0; i < catJson.length(); i++)
                    {
                        ChannelCategory cat = ChannelCategory.fromJson(catJson.getJSONObject(i));
                        if (cat != null)
                            cd.channelCategories.add(cat);
                    }
            }
            catch (JSONException e)
            {
            }
            // Set after parsing from the full input, so rawJson also holds keys the parser does
            // not read.
            cd.rawJson = data.toString();
        }
        return cd;
    }

    public static void persist(ChannelDirectory dir)
    {
    }
}
