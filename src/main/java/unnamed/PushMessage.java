/*
 * Reads a push notification into alert text, badge count, sound and the referenced resource id and
 * type. Flags.debugEnabled selects the layout: when it is set, "rid", "rtype" and "aps" sit at the
 * top level; otherwise they sit inside a "payload" object.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {
  public String alert = null;
  public int badge = 0;
  public String sound = "default";
  
  public String resourceId = null;
  public String resourceType = null;

  public static PushMessage parse (JSONObject json)
  {
    PushMessage rc = null;
    if (null == json)
    {
      return rc;
    }
    
    rc = new PushMessage ();
    if (Flags.debugEnabled)
    {
      try
      {
        rc.resourceId = JsonUtil.optString(json, "rid");
        rc.resourceType = JsonUtil.optString(json, "rtype");
        
        // A missing "aps" ends the block quietly, keeping any rid and rtype already read and the
        // defaults for the rest (badge 0, sound "default").
        JSONObject aps = json.getJSONObject("aps");
        rc.alert = JsonUtil.optString(aps, "alert");
        rc.badge = JsonUtil.optInt(aps, "badge", 0);
        rc.sound = JsonUtil.optString(aps, "sound");
      }
      catch (JSONException e)
      {
      }
    }
    else
    {
      try
      {
        // Without "payload", nothing is read and the message keeps all its defaults; the exception
        // is printed.
        JSONObject payload = json.getJSONObject("payload");
        rc.resourceId = JsonUtil.optString(payload, "rid");
        rc.resourceType = JsonUtil.optString(payload, "rtype");
        
        JSONObject aps = payload.getJSONObject("aps");
        rc.alert = JsonUtil.optString(aps, "alert");
        rc.badge = JsonUtil.optInt(aps, "badge", 0);
        rc.sound = JsonUtil.optString(aps, "sound");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return rc;
  }
}
