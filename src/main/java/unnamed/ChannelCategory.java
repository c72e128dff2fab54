/*
 * Parses one category object from JSON into an id, a display name and an image; a parse failure
 * yields null rather than a half-filled object.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCategory
{
    public String categoryId;

    public String categoryName;

    public String categoryImage;

    public LinkedList subCategories = new LinkedList();

    public static ChannelCategory fromJson(JSONObject json)
    {
        ChannelCategory cat = null;
        if (json != null)
        {
            cat = new ChannelCategory();
            try
            {
                // "id" and "image" are read with getString, so if either is missing the catch
                // returns null for the whole category.
                cat.categoryId = json.getString("id");
                cat.categoryName = JsonUtil.optString(json, "name");
                // Uses "text" as the name when "name" is empty.
                if (TextUtils.isEmpty(cat.categoryName))
                    cat.categoryName = JsonUtil.optString(json, "text");
                cat.categoryImage = json.getString("image");
            }
            catch (JSONException ex)
            {
                cat = null;
            }
        }
        return cat;
    }
}
