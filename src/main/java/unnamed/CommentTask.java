/*
 * Sends interact/delete-comment with a document id and a comment id; the only result is the status
 * kept by BaseRequest.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Deletes one of the user's own comments.
 */
public class CommentTask extends BaseRequest {
	public CommentTask(RequestCallback callback) {
		this(callback, null);
	}

	public CommentTask(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/delete-comment");
	}

	public void setParams(String docId, String commentId) {
		request.putString("docid", docId);
		request.putString("comment_id", commentId);
	}

	@Override
	protected void handleJson(JSONObject json) {
		// the answer carries nothing besides its code
	}
}
