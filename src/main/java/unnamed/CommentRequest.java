/*
 * POSTs to interact/add-comment. The doc id goes in the URL parameters and the comment text in the
 * form-encoded body that writeRequest writes; handleJson parses the returned comment.
 */
package unnamed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Posts a comment on a document; the server answers with the stored comment.
 * Codes besides 0: 161 content rejected, 164 duplicate.
 */
public class CommentRequest extends BaseRequest {
	private String text = null;
	private Comment comment = null;

	public CommentRequest(RequestCallback callback) {
		this(callback, null);
	}

	public CommentRequest(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/add-comment");
		request.setMethod("POST");
		setPost(true);
	}

	public void setDocAndContent(String docId, String text) {
		request.putString("docid", docId);
		// The text is only stored here and is encoded when the body is written, so it can be set
		// at any time before dispatch.
		this.text = text;
	}

	@Override
	protected void writeRequest(OutputStream os) {
		// the text goes in the body: it can be long and hold any character
		try {
			// A null text is sent as an empty comment; for example "a b" becomes comment=a+b.
			writeBytes(os, ("comment=" + URLEncoder.encode(text == null ? "" : text, "UTF-8")).getBytes());
		} catch (UnsupportedEncodingException e) {
		}
	}

	@Override
	protected void handleJson(JSONObject json) {
		comment = Comment.fromJson(json.optJSONObject("comment"));
	}

	public Comment getComment() {
		return comment;
	}
}
