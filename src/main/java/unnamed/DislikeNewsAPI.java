/*
 * Reports that the user dislikes a document, with an optional channel, reason and topic. If the
 * response holds a "questions" array, a styled prompt built from its first element is stored in
 * the shared session state.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DislikeNewsAPI extends BaseRequest {
	String docId = null;

	public DislikeNewsAPI(RequestCallback callback) {
		this(callback, null);
	}

	public DislikeNewsAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/dislike-news");
	}

	public void reportDislike(String docId, String channelId, int dataType,
			int reason, boolean inContent, String topicId) {
		this.docId = docId;
		request.put("docid", docId);
		// channel_id and topic_id are left out when null or empty, so the server sees only the
		// fields that were given.
		if (!TextUtils.isEmpty(channelId)) {
			request.put("channel_id", channelId);
		}
		request.put("data_type", dataType);
		if (reason != -1) { // -1如果不想要参数
			request.put("reason", reason);
		}
		request.put("in_content", inContent);
		if (!TextUtils.isEmpty(topicId)) {
			request.put("topic_id", topicId);
		}
		// only sent when the base URL points at an a3 host
		if ("http://a1.news.example/Website/".startsWith("http://a3.")) {
			request.put("trigger_type", "999");
		}
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				JSONArray array = jsonObject.getJSONArray("questions");
				if (array.length() > 0) {
					// Only the first question is kept, and it replaces whatever readState held. An
					// empty or missing array leaves readState unchanged.
					SessionManager.getInstance().readState = StyledDescription
							.fromJson(array.getJSONObject(0));
				}
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * Returns the id passed to reportDislike, or null if it has not been called.
	 */
	public String getDocId() {
		return docId;
	}
}
