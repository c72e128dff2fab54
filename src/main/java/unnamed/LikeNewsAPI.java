/*
 * Sends a like for a document, with an optional channel and topic, then reads the updated like
 * count. As with the dislike request, it may also store a styled prompt in the session.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeNewsAPI extends BaseRequest {
	private String docId = null;
	int likeCount = 0;

	public LikeNewsAPI(RequestCallback callback) {
		this(callback, null);
	}

	public LikeNewsAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/like-news");
	}

	public void requestLikeNews(String docId, String channelId, int dataType,
			boolean inContent, String topicId) {
		this.docId = docId;
		request.put("docid", docId);
		// Empty channel or topic ids are left out rather than sent blank.
		if (!TextUtils.isEmpty(channelId)) {
			request.put("channel_id", channelId);
		}
		request.put("data_type", dataType);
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
		if (jsonObject != null) {
			// The count is read before the questions array, so it survives a missing "questions"
			// key, which only stops the prompt update.
			likeCount = JsonUtil.optInt(jsonObject, "like", 0);

			try {
				JSONArray array = jsonObject.getJSONArray("questions");
				if (array.length() > 0) {
					// The first question replaces the session's readState. An empty array leaves
					// readState as it was.
					SessionManager.getInstance().readState = StyledDescription
							.fromJson(array.getJSONObject(0));
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Stays 0 until a response containing "like" arrives.
	 */
	public int getLikeCount() {
		return likeCount;
	}

	public String getDocId() {
		return docId;
	}
}
