/*
 * Posts user feedback as a form-encoded body, adding the current account's user id and, when set,
 * the document and channel the feedback is about. setFeedback, and setDocInfo if needed, must be
 * called before the request runs, because writeRequest reads their fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.OutputStream;

import org.json.JSONObject;

public class FeedbackAPI extends BaseRequest {
	String feedbackText = null;
	String username = null;
	
	String docId = null;
	String channelId = null;

	public FeedbackAPI(RequestCallback callback) {
		this(callback, null);
	}

	public FeedbackAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("proxy/feedback");
		request.setMethod("POST");

		setPost(true);
	}

	@Override
	protected void writeRequest(OutputStream os) {
		StringBuilder b = new StringBuilder();
		b.append("feedback=");
		// Values are URL encoded, so text holding "&" or "=" stays within its own field.
		b.append(Uri.encode(feedbackText));
		b.append("&username=");
		b.append(Uri.encode(username));


		// The session must already hold an account. Its userId is appended without encoding.
		Account2 account = SessionManager.getInstance().getAccount();
		b.append("&userid=");
		b.append(account.userId);

		// docId and channelId are skipped when empty and, unlike the feedback text and username,
		// are not URL encoded.
		if (!TextUtils.isEmpty(docId)) {
			b.append("&docid=");
			b.append(docId);
		}
		if (!TextUtils.isEmpty(channelId)) {
			b.append("&channel_id=");
			b.append(channelId);
		}

		b.append("&source=android1.0(30266:2)");
		b.append("&appid=your_app_id");
		writeBytes(os, b.toString().getBytes());
	}

	public void setFeedback(String feedback, String username) {
		this.feedbackText = feedback;
		this.username = username;
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		// The response is only logged, and nothing is kept for the caller.
		Logger.debug("feedback", "feedback response:" + jsonObject.toString());
	}

	
	public void setDocInfo(String docId, String channelId) {
		this.docId = docId;
		this.channelId = channelId;
	}
}
