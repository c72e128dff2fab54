/*
 * Holds a recommended app's name, link, description and icon, read from JSON by parse, with
 * equality based on all four fields.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendApp implements Serializable{
	public static String TAG = FriendApp.class.getSimpleName();	
	public String title;
	public String link;
	public String description;
	public String icon;
	/**
	 * Two distinct objects are equal only when every one of the four fields is non-null and
	 * matches; if any field is null on this object, they are unequal.
	 */
	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    if (!(obj instanceof FriendApp)) {
	        return false;
	    }
	    FriendApp that = (FriendApp)obj;
	    if (title != null && title.equals(that.title)&&
                link != null && link.equals(that.link)&&
                description != null && description.equals(that.description)&&
                icon != null && icon.equals(that.icon)) {
           return true;
         } else {
           return false;
         }
	  }	

	
	public static FriendApp parse (JSONObject json)
	{
		FriendApp app = null;
	    try
		{
	       app = new FriendApp();
	       // The title comes from the "name" key. On any exception, the app object created before
	       // it is still returned.
	       app.title = JsonUtil.optString(json, "name");
	       app.link = JsonUtil.optString(json, "link");
	       app.description = JsonUtil.optString(json, "description");
	       app.icon = JsonUtil.optString(json, "icon");
		}
	catch (Exception e)
		{
		    e.printStackTrace();
			Logger.error(TAG, "Parse RecommandedApp failed.");
		}
	   return app;
	}

}
