/*
 * Builds the edit-channel-keywords request. Each keyword's JSON form goes into one array, which is
 * sent URL-encoded together with the channel id.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds keywords to a channel; a keyword whose opt is -1 is taken out instead (see Keyword.toJson).
 */
public class KeywordAddRequest extends BaseRequest {

	public KeywordAddRequest(RequestCallback callback) {
		this(callback, null);
	}

	public KeywordAddRequest(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/edit-channel-keywords");
	}

	/**
	 * Call before dispatch; an empty collection sends the array "[]".
	 */
	public void setKeywords(String channelId, Collection<Keyword> keywords) {
		JSONArray words = new JSONArray();
		for (Keyword keyword : keywords) {
			words.put(keyword.toJson());
		}
		request.putString("channel_id", channelId);
		request.putString("words", URLEncoder.encode(words.toString()));
	}

	// the answer carries only the status, which BaseRequest keeps
	@Override
	protected void handleJson(JSONObject json) {
	}
}
