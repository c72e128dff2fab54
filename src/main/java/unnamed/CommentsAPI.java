/*
 * Loads one page of comments for a document, keeping the hot comments in a separate list and
 * reading the total count alongside them. requestComments sets the parameters and must run before
 * the request. handleJson then fills hotComments, total and comments, which the getters return.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAPI extends BaseRequest {
	LinkedList comments = null;
	LinkedList hotComments = null;
	int total = 0;
	String docId = null;

	public CommentsAPI(RequestCallback callback) {
		this(callback, null);
	}

	public CommentsAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("contents/comments");
	}

	public void requestComments(String docId, String lastCommentId, int count) {
		request.put("docid", docId);
		request.put("count", count);
		this.docId = docId;
		// A null or empty cursor is not sent, so the server then receives only docid and count.
		if (!TextUtils.isEmpty(lastCommentId)) {
			request.put("last_comment_id", lastCommentId);
		}
	}

	@Override
	protected void handleJson(JSONObject json) {
		// The two arrays are parsed independently. A missing "hot_comments" leaves hotComments
		// null but still lets comments be read, and the same holds the other way round. An element
		// that fails partway keeps the comments already added.
		if (json != null) {
			try {
				//hotComments
				JSONArray array = json.getJSONArray("hot_comments");
				hotComments = new LinkedList();
				for (int i = 0; i < array.length(); i++) {
					Comment newComment = Comment.fromJson(array.getJSONObject(i));
					if (newComment != null) {
						hotComments.add(newComment);
					}
				}
			} catch (JSONException e) {
			}
			
			
			// total falls back to 0 when the key is absent and is read even if the hot comments
			// failed.
			total = JsonUtil.optInt(json, "total", 0);
			
			//comment
			try {
				JSONArray array = json.getJSONArray("comments");
				comments = new LinkedList();
				for (int i = 0; i < array.length(); i++) {
					Comment newComment = Comment
							.fromJson(array.getJSONObject(i));
					if (newComment != null) {
						comments.add(newComment);
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public LinkedList getComments() {
		return comments;
	}

	public LinkedList getHotComments() {
		return hotComments;
	}
}
