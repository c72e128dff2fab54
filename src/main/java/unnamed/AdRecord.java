/*
 * Holds one advertisement card read from a JSON object. parse copies each key with the org.json
 * opt getters, so a missing key gives a default instead of an exception, and the constructor tags
 * the record as card type 7. As a ListItem it can be returned by CardFactory and carried inside a
 * NewsItem, and the transient fields are dropped when the record is serialized.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class AdRecord  extends ListItem implements Serializable {
  public int mtype;
  public int dtype;
  public String title;
  public String source;
  public String image;
  public String summary;
  public String url;
  public int template;

  public transient long lastShown = 0;
  public transient long extraTime = 0;

  public String actionUrl;
  public String actionIcon;
  public String actionName;
  public String actionDesc;
  public long aid;
  public String eid;
  public String tid;

  // From the pn field of the ad response
  public String pushName;

  public transient String extraA;
  public transient String extraB;

  /**
   * Returns null only for a null object. A missing "template" yields -1, a missing "aid" yields 0,
   * and missing text keys yield empty strings.
   */
  public static AdRecord parse (JSONObject json)
  {
    AdRecord rc = null;
    if (null == json)
    {
      return rc;
    }

    try
    {
      rc = new AdRecord ();

      rc.mtype = json.optInt("mtype", 0);
      rc.dtype = json.optInt("dtype", 0);
      rc.title = json.optString("title");
      rc.source = json.optString("source");
      rc.image = json.optString("image");
      rc.summary = json.optString("summary");
      rc.url = json.optString("url");
      rc.template = json.optInt("template", -1);

      rc.actionUrl = json.optString("actionUrl");
      rc.actionIcon = json.optString("actionIcon");
      rc.actionName = json.optString("actionName");
      rc.actionDesc = json.optString("actionDesc");

      rc.aid = json.optLong("aid");
      rc.eid = json.optString("eid");
      rc.tid = json.optString("tid");

      rc.pushName = json.optString("pn");
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }

    return rc;
  }


public AdRecord() {
	type = 7; // advertisement card
}


@Override
public int getItemCount() {
	
	// An ad card reports no child items, unlike the list cards, which return the size of their
	// list.
	return 0;
}
}
