/*
 * Abstract base for feed cards: the card classes set type in their constructors (1 channel list, 5
 * match list, 6 banner, 7 ad), and fillCommon copies the shared display fields from JSON.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class ListItem implements Serializable {
  public static String TAG = ListItem.class.getSimpleName();
  public int type = -1;
  public int cardType = -1;
  public String description = null;
  public String titleColor = null;
  public String flagColor = null;
  public String flagIcon = null;

  public abstract int getItemCount();

  /**
   * Returns null if either argument is null, otherwise the same item. It also logs a
   * "newslist_rec_chn" event with the description through the application context, so the
   * application instance must exist.
   */
  public static ListItem fillCommon (ListItem item, JSONObject json) {
    if (null == json || null == item) {
      return null;
    }
    item.description = JsonUtil.optString(json, "description");
    item.cardType = JsonUtil.optInt(json, "cardType", -1);
    item.flagColor = JsonUtil.optString(json, "flagColor");
    item.titleColor = JsonUtil.optString(json, "titleColor");
    item.flagIcon = JsonUtil.optString(json, "flagIcon");
    ActionReporter.logPvidEvent(HipuApplication.getInstance().getBaseContext(), "newslist_rec_chn", "chnName", item.description);
    return item;
  }

}
