/*
 * Holds one banner's text, image, type and URL, each copied from a JSON object by parse through
 * JsonUtil.optString.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerItem implements Serializable {
	
	public String text;
	public String image;
	public String type;
	public String url;
	
	public BannerItem () {		
	}
	
    /**
     * Gives null only for a null object; any other object yields an item even when none of the
     * four keys is present.
     */
    public static BannerItem parse (JSONObject json)
    {
      BannerItem banner = null;     
      if (null == json) {
        return banner;
      }

      banner = new BannerItem ();

      banner.text = JsonUtil.optString(json, "text");
      banner.image = JsonUtil.optString(json, "image");
      banner.type = JsonUtil.optString(json, "type");
      banner.url = JsonUtil.optString(json, "url");
      
      return banner;
    }

}
