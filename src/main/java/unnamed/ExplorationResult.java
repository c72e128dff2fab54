/*
 * Parses a tree of channel groups from JSON. An object with "channelslist" becomes a group whose
 * subGroups are parsed recursively, and any other object becomes a leaf whose "channels" array is
 * turned into Channel objects. A group's tag joins the tags of its children.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplorationResult {
  public LinkedList subGroups = null;
  public LinkedList channels = null;
  public String name = null;
  public String rawJson = null;

  private String tag;

  public static ExplorationResult parse(JSONObject json) {
    ExplorationResult rc = null;

    if (json != null) {
      if (json.has("channelslist")) {
        JSONArray groups;
        try {
          groups = json.getJSONArray("channelslist");
          if (groups != null) {
            rc = new ExplorationResult();
            rc.subGroups = new LinkedList();
            for (int i = 0; i < groups.length(); i++) {
              JSONObject group = groups.getJSONObject(i);
              ExplorationResult se = parse (group);
              if (se != null) {
                // Tags of kept children are joined with "、", so children tagged "A" then "B" give
                // "A、B". An empty tag so far is replaced by the next child's tag.
                if (TextUtils.isEmpty(rc.tag))
                  rc.tag = se.tag;
                else 
                  rc.tag += "、"+ se.tag;
                rc.subGroups.add(se);
              }
            }
          }
        } catch (JSONException e) {
        }
      } else {
        JSONArray article_list = null;
        try {
          // A leaf without a "channels" array throws here, and the catch makes the whole leaf
          // null, so its parent skips it.
          article_list = json.getJSONArray("channels");
          rc = new ExplorationResult();
          rc.tag = JsonUtil.optString(json, "tag");
          if (article_list != null) {
            rc.channels = new LinkedList();
            for (int i = 0; i < article_list.length(); i++) {
              JSONObject article = article_list.getJSONObject(i);
              Channel entry = Channel.fromJson(article);
              if (entry != null) {
                rc.channels.add(entry);
              }
            }
          }
        } catch (JSONException e) {
          rc = null;
        }
      }
    }
    return rc;
  }

  public String getTag() {
    return tag;
  }
}
