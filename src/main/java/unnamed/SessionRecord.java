package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time stamp record that also carries a session id.
 */
public class SessionRecord extends DateTimeStamp {

	/**
	 * Read from and written to JSON as "session_id". fromJson throws if the key is absent.
	 */
	public String sessionId;


	@Override
	public void fromJson(JSONObject json)  throws JSONException {
		super.fromJson(json);
		sessionId = json.getString( "session_id" );

	}


	/**
	 * Checks that the session id is set before the base checks.
	 */
	@Override
	public boolean isValid() {
		// A missing session id makes the record invalid before the base checks run.
		if (sessionId == null) {
			Logger.error("MobclickAgent","Session id is not initialized");
			return false;
		}

		return super.isValid();
	}

	@Override
	public void toJson(JSONObject json)  throws JSONException {
		super.toJson(json) ;
		json.put( "session_id" , sessionId ) ;

	}
}
