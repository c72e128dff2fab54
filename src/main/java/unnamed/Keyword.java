/*
 * Keyword is a serializable word entry with an id, type, display text, weight, selection flag and
 * an opt marker. It is read from JSON objects or arrays and written back with toJson. Equality
 * compares only wordId.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Keyword implements Serializable
{

    private static final String TAG = Keyword.class.getSimpleName();
    public String wordId;
    public String type;
    public String display;
    public float weight;
    public boolean selected;
    /**
     * toJson writes 1 as "+" and -1 as "-"; any other value writes no "opt" key.
     */
    public int opt;

    public Keyword()
    {
        wordId = null;
        type = "token";
        display = null;
        weight = 0.0F;
        selected = false;
        opt = 0;
    }

    /**
     * weight is not copied and stays 0.0; display is copied into a new String.
     */
    public Keyword(Keyword keyword)
    {
        wordId = null;
        type = "token";
        display = null;
        weight = 0.0F;
        selected = false;
        opt = 0;
        wordId = keyword.wordId;
        display = new String(keyword.display);
        type = keyword.type;
        opt = keyword.opt;
        selected = keyword.selected;
    }

    /**
     * A null object gives null. opt is not read from JSON and is always 0.
     */
    public static Keyword fromJson(JSONObject jsonobject)
    {
        Keyword keyword = null;
        if (jsonobject != null) {
            keyword = new Keyword();
            keyword.type = JsonUtil.optString(jsonobject, "type");
            // A missing type falls back to "token", the same default the constructors use.
            if (keyword.type == null)
                keyword.type = "token";

            keyword.wordId = JsonUtil.optString(jsonobject, "word_id");
            keyword.display = JsonUtil.optString(jsonobject, "display");
            keyword.weight = JsonUtil.optFloat(jsonobject, "weight", 0.0F);
            keyword.selected = JsonUtil.optBoolean(jsonobject, "selected", false);
            keyword.opt = 0;
        }
        return keyword;
    }

    // an absent array gives an empty list
    public static ArrayList<Keyword> fromJsonArray(JSONArray array)
    {
        ArrayList<Keyword> list = new ArrayList<Keyword>();
        // A null array gives an empty list. A non-object element gives null from optJSONObject,
        // fromJson returns null, and the element is skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            Keyword keyword = fromJson(array.optJSONObject(i));
            if (keyword != null)
                list.add(keyword);
        }
        return list;
    }

    public JSONObject toJson()
    {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("word_id", wordId);
            jsonobject.put("display", display);
            // An empty type is replaced by "token" on this object as well as in the output.
            if (TextUtils.isEmpty(type)) {
                type = "token";
            }
            jsonobject.put("type", type);
            if (opt == 1) {
                jsonobject.put("opt", "+");
            } else if (opt == -1) {
                jsonobject.put("opt", "-");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.debug(TAG, "builder keywor json object failed");
        }
        return jsonobject;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (this != obj) {
            if (!(obj instanceof Keyword))
                flag = false;
            else
            if (!TextUtils.equals(wordId, ((Keyword) (obj)).wordId))
                flag = false;
        }
        return flag;
    }
}
