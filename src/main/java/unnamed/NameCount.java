/*
 * NameCount holds a name and count read from a two-element JSON array like ["x", 3].
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class NameCount
{
    public String name;
    public int count;

    public NameCount()
    {
    }

    public NameCount(JSONArray array)
            throws JSONException
    {
        name = array.getString(0);
        count = array.getInt(1);
    }
}
