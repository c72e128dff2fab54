/*
 * Builds a banner card from the "top_banner" array of a JSON object, turning each element into a
 * BannerItem and keeping them in order in banners, whose size is the card's item count.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerCard extends ListItem implements Serializable {
	public LinkedList banners = new LinkedList ();
	
	public BannerCard () {
		type = 6; // banner card
	}

    /**
     * Returns null when the object is null or has no "top_banner" array, and an empty array gives
     * a card with no banners. If an element is not an object, the exception is caught and the card
     * keeps the banners read before it.
     */
    public static BannerCard parse (JSONObject json)
    {
      BannerCard rc = null;
      if (null == json)
      {
        return rc;
      }

      try
      {
        JSONArray array = json.optJSONArray("top_banner");
        if (array != null)
        {
          rc = new BannerCard ();
          for(int i = 0; i < array.length(); i++)
          {
            JSONObject obj = array.getJSONObject(i);

           BannerItem banner = BannerItem.parse (obj);
            if (null != banner)   {
              rc.banners.add(banner);
            }
          }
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
		    return banners.size ();
	  }
	  
	  public LinkedList getBanners () {
		  return banners;
	  
	  }


}
