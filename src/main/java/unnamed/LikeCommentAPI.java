/*
 * Sends a like for one comment and reads the like count the server returns.
 */
package unnamed;

import org.json.JSONObject;

public class LikeCommentAPI extends BaseRequest {
	private String commentId = null;
	private int likeCount = 0;

	public LikeCommentAPI(RequestCallback callback) {
		this(callback, null);
	}

	public LikeCommentAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/like-comment");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		// likeCount falls back to 0 when "like" is missing.
		likeCount = JsonUtil.optInt(jsonObject, "like", 0);
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
		request.put("comment_id", commentId);
	}
}
