/*
 * Builds the channel list card (type 1) from a JSON object. Each entry of its "channels" array
 * becomes a UserRef, and the explore flag, the reason and the common card fields are read
 * afterwards.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCommentList extends ListItem  implements Serializable{

  public LinkedList channels = new LinkedList ();
  public boolean showExplore;
  public String showExploreReason;
  public ItemCommentList() {
    super();
    type = 1; // channel list card
  }

  /**
   * An object without a "channels" array throws inside getJSONArray and gives null. If an entry is
   * not an object, the card is returned with the entries read so far and without the explore and
   * common fields.
   */
  public static ItemCommentList parse (JSONObject json)
  {
    ItemCommentList rc = null;
    if (null == json)
    {
      return rc;
    }

    try
    {
      JSONArray array = json.getJSONArray("channels");
      if (array != null)
      {
        rc = new ItemCommentList();
        for(int i = 0; i < array.length(); i++)
        {
          JSONObject obj = array.getJSONObject(i);
          UserRef ref = UserRef.parse (obj);
          if (null != ref)
          {
            rc.channels.add(ref);
          }
        }
        rc.showExplore = JsonUtil.optBoolean(json, "show_explore", false);
        rc.showExploreReason = JsonUtil.optString(json, "show_explore_reason");
        ListItem.fillCommon(rc, json);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return rc;
  }

  @Override
  public int getItemCount () {
    return channels.size ();
  }

  public LinkedList getChannels () {
    return channels;
  }

}
