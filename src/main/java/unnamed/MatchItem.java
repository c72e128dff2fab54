/*
 * Holds one match's teams, scores, flags, live link, status, date, time and round, copied by parse
 * from lowercase JSON keys.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class MatchItem   implements Serializable {

	/**
	 * Back reference to the card that holds this match, set by MatchListCard.parse; it stays null
	 * when parse is called on its own.
	 */
	public ListItem matchList;
	public String hostName;
	public int hostScore;
	public String hostFlag;
	public String guestName;
	public int guestScore;
	public String guestFlag;
	public String liveName;
	public String liveFlag;
	public String liveUrl;

	public String status;
	public String date;
	public String time;
	
	public String round;


	
	public MatchItem () {		
	}
	
    /**
     * Null input gives null, and missing scores become 0.
     */
    public static MatchItem parse (JSONObject json)
    {
    	MatchItem rc = null;     
      if (null == json) {
        return rc;
      }

      rc = new MatchItem ();
      rc.hostName = JsonUtil.optString(json, "hostname");
      rc.hostScore = JsonUtil.optInt(json, "hostscore", 0);
      rc.hostFlag = JsonUtil.optString(json, "hostflag");
      rc.guestName = JsonUtil.optString(json, "guestname");
      rc.guestScore = JsonUtil.optInt(json, "guestscore", 0);
      rc.guestFlag = JsonUtil.optString(json, "guestflag");
      rc.liveName = JsonUtil.optString(json, "livename");
      rc.liveFlag = JsonUtil.optString(json, "liveflag");
      rc.liveUrl = JsonUtil.optString(json, "liveurl");
      rc.status = JsonUtil.optString(json, "status");
      rc.date = JsonUtil.optString(json, "date");
      rc.time = JsonUtil.optString(json, "time");
      
      rc.round = JsonUtil.optString(json, "round");
      
     
      return rc;
    }
}
