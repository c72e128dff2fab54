/*
 * Holds a channel reference read from JSON with an image, id, name and count text, and marks it
 * subscribed when the current user data's containsName finds its name.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserRef implements Serializable {
  public String image = null;
  public String id = null;
  public String name = null;
  public String bookCount = null;
  public boolean isSubscribed = false;


  public static UserRef parse (JSONObject json)
  {
    UserRef rc = null;
    if (null == json)
    {
      return rc;
    }

    rc = new UserRef ();

    rc.image = JsonUtil.optString(json, "image");
    rc.id = JsonUtil.optString(json, "id");
    rc.name = JsonUtil.optString(json, "name");
    rc.bookCount = JsonUtil.optString(json, "bookcount");
    // An empty "bookcount" falls back to the "description" text.
    if (TextUtils.isEmpty(rc.bookCount)) {
    	rc.bookCount = JsonUtil.optString(json, "description");
    }

    // Requires SessionManager to have current user data. The match uses the name only, not the id.
    if (SessionManager.getInstance().getCurrentUserData().containsName(rc.name)) {
        rc.isSubscribed = true;
    } else {
        rc.isSubscribed = false;
    }

    return rc;
  }
}
