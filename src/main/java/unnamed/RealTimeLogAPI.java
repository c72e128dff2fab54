/*
 * Posts a single log event as a form body with one "log" field holding a JSON object. One of the
 * log methods fills logObject before the request runs, and writeRequest serializes it at send
 * time.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONObject;

public class RealTimeLogAPI extends BaseRequest {

	JSONObject logObject = new JSONObject();

	public RealTimeLogAPI(RequestCallback callback) {
		this(callback, null);
	}

	public RealTimeLogAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("proxy/real-time-log");
		request.setMethod("POST");

		setPost(true);
	}

	@Override
	protected void writeRequest(OutputStream os) {
		// The JSON text is not URL encoded, so the body is exactly "log=" followed by the
		// serialized object.
		writeBytes(os, ("log=" + logObject.toString()).getBytes());
	}

	public void logPushClick(String docId, String channelId, String actionSrc) {
		
		// Fields are written into the shared logObject. Calling both log methods on one instance
		// merges them, with later values overwriting keys such as subType.
		JsonUtil.putString(logObject, "docid", docId);
		JsonUtil.putString(logObject, "srcChannelid", channelId);
		JsonUtil.putString(logObject, "actionSrc", actionSrc);
		JsonUtil.putString(logObject, "subType", "clickPushDoc");
		JsonUtil.putString(logObject, "date", DateUtils.getCurrentDate());
	}

	/**
	 * dwellTime is in milliseconds and is truncated to whole seconds, so 2500 is sent as 2. cid is
	 * sent under the meta key.
	 */
	public void logDocClick(String docId, String channelId, String source,
			String cid, long dwellTime) {

		JsonUtil.putString(logObject, "docid", docId);
		JsonUtil.putString(logObject, "srcChannelid", channelId);
		JsonUtil.putString(logObject, "actionSrc", source);
		JsonUtil.putString(logObject, "subType", "clickDoc");
		JsonUtil.putString(logObject, "date", DateUtils.getCurrentDate());
		JsonUtil.putString(logObject, "meta", cid);
		// milliseconds to seconds
		JsonUtil.putLong(logObject, "timeElapsed", dwellTime / 1000);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
	}
}
