/*
 * Parses a description string, a token and a list of TextStyle entries from JSON.
 * ChannelNewsRequest stores the first question it receives in this form on SessionManager.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyledDescription
{
    public String description = null;

    public ArrayList styles = null;

    public String token = null;

    public static StyledDescription fromJson(JSONObject json)
    {
        StyledDescription sentence = null;
        if (json != null)
        {
            sentence = new StyledDescription();
            sentence.description = JsonUtil.optString(json, "desp");
            sentence.token = JsonUtil.optString(json, "token");
            try
            {
                // styles stays null when the "styles" array is missing, and an error on one entry
                // keeps the styles parsed before it.
                JSONArray styles = json.getJSONArray("styles");
                sentence.styles = new ArrayList(styles.length());
                for (int i = 0; i < styles.length(); i++)
                {
                    JSONObject styleJson = styles.getJSONObject(i);
                    TextStyle ts = new TextStyle();
                    // start and range default to 0 when absent; colour and weight come from the
                    // hyphenated keys.
                    ts.range = JsonUtil.optInt(styleJson, "range", 0);
                    ts.start = JsonUtil.optInt(styleJson, "start", 0);
                    ts.fontColor = JsonUtil.optString(styleJson, "font-color");
                    ts.fontWeight = JsonUtil.optString(styleJson, "font-weight");
                    sentence.styles.add(ts);
                }
            }
            catch (JSONException ex)
            {
            }
        }
        return sentence;
    }
}
