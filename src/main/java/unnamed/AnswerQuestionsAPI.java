/*
 * Sends one answer to a question as a JSON POST body to the answer-questions endpoint. setAnswer
 * must be called before the request runs, because writeRequest builds the body from the stored
 * channel id, token and answer. The server's reply is ignored.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionsAPI extends BaseRequest {
	String channelId = null;
	String token = null;
	String answer = null;

	public AnswerQuestionsAPI(RequestCallback callback) {
		this(callback, null);
	}

	public AnswerQuestionsAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("interact/answer-questions");
		request.setMethod("POST");
		// Both settings together make the request send a POST body written by writeRequest.
		setPost(true);
	}

	@Override
	public void writeRequest(OutputStream output) {
		// The body has the shape {"channel_id": ..., "questions": [{"token": ..., "answer":
		// ...}]}, with exactly one entry in the array.
		JSONObject o = new JSONObject();
		JsonUtil.putString(o, "channel_id", channelId);

		JSONArray questions = new JSONArray();
		JSONObject q = new JSONObject();
		JsonUtil.putString(q, "token", token);
		JsonUtil.putString(q, "answer", answer);
		questions.put(q);

		try {
			o.put("questions", questions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		writeBytes(output, o.toString().getBytes());
	}

	public void setAnswer(String token, String channelId, String answer) {
		this.channelId = channelId;
		this.token = token;
		this.answer = answer;
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {

	}
}
