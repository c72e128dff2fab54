/*
 * Builds the match list card (type 5). Each entry of the "matches" array becomes a MatchItem
 * linked back to this card, and then the "show more" channel fields and the common card fields are
 * read.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListCard extends ListItem implements Serializable {
	public LinkedList matches = new LinkedList ();
	public String showMoreChannel;
	public String showMoreChannelName;
	public String showMoreChannelReason;

	public MatchListCard () {
		type = 5; // match list card
	}

	  /**
	   * Without a "matches" array, getJSONArray throws and the result is null. When an entry is
	   * not an object, the card returned holds the matches before it and lacks the show-more and
	   * common fields, since those are read after the loop.
	   */
	  public static MatchListCard parse (JSONObject json)
	    {
	    	MatchListCard rc = null;
	      if (null == json)
	      {
	        return rc;
	      }

	      try
	      {
	        JSONArray array = json.getJSONArray("matches");
	        if (array != null)
	        {
	          rc = new MatchListCard ();
	          for(int i = 0; i < array.length(); i++)
	          {
	            JSONObject obj = array.getJSONObject(i);

	           MatchItem match = MatchItem.parse (obj);
	            if (null != match)   {
	              rc.matches.add(match);
	              match.matchList = rc;
	            }
	          }
	          
	          rc.showMoreChannel = JsonUtil.optString(json, "show_more_channel");
	          rc.showMoreChannelName = JsonUtil.optString(json, "show_more_channel_name");
	          rc.showMoreChannelReason = JsonUtil.optString(json, "show_more_channel_reason");
	          
	          fillCommon (rc, json);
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
			    // The item count is the number of matches kept.
			    return matches.size ();
		  }
		  
		  public LinkedList getMatches () {
			  return matches;
		  
		  }


}
