/*
 * Maps one comment JSON object onto public fields; null input gives null, and a missing like
 * count, mine flag or verified flag falls back to 0, false and false.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment
        implements Serializable
{
    public String commentId;

    public String content;

    public String createdAt;

    public int likeCount;

    public String nickname;

    public String profileImage;

    public boolean mine = false;

    public boolean verified = false;

    public static Comment fromJson(JSONObject json)
    {
        Comment comment = null;
        if (json != null)
        {
            comment = new Comment();
            comment.commentId = JsonUtil.optString(json, "comment_id");
            // The text comes from the "comment" key.
            comment.content = JsonUtil.optString(json, "comment");
            // The creation time is read from the "createAt" key and kept as a string.
            comment.createdAt = JsonUtil.optString(json, "createAt");
            comment.likeCount = JsonUtil.optInt(json, "like", 0);
            comment.nickname = JsonUtil.optString(json, "nickname");
            comment.profileImage = JsonUtil.optString(json, "profile");
            comment.mine = JsonUtil.optBoolean(json, "mine", false);
            comment.verified = JsonUtil.optBoolean(json, "verified", false);
        }
        return comment;
    }
}
