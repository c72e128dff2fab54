/*
 * Posts a form field named data, holding a URL-encoded JSON object, to the channel question path
 * and reads back a list of questions. setBody must be called before execution, because
 * writeRequest writes the stored body and that body starts as null.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends BaseRequest {
	private static final String TAG9 = JsonPostRequest.class.getSimpleName();

	String body = null;

	public LinkedList questions = null;

	public JsonPostRequest(RequestCallback callback) {
		this(callback, null);
	}

	public JsonPostRequest(RequestCallback callback, CompositeTask task) {
		super(callback, task);
		request = new BaseServerUrls("home/channel-qa");
		request.setMethod("POST");
		post = true;
	}

	@Override
	protected void writeRequest(OutputStream ost) {
		try {
			// The body is pure ASCII after URL encoding, so the default charset used by getBytes
			// does not change it.
			ost.write(this.body.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleJson(JSONObject top) {

		if (top == null)
			return;

		try {
			// getJSONArray throws when the key is missing, so that case ends in the catch with
			// questions still null. Entries that Channel.fromJson returns as null are dropped.
			JSONArray items = top.getJSONArray("questions");
			if (items == null) {
				return;
			}
			this.questions = new LinkedList();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Channel channel = Channel.fromJson(item);
				if (channel != null) {
					this.questions.add(channel);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setBody(JSONObject json) {
		String str = json.toString();
		try {
			// Encoding turns {"a":1} into %7B%22a%22%3A1%7D. If encoding fails, the raw JSON text
			// is used instead.
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.body = "data=" + str;
		Logger.debug(TAG9, "content:\n" + this.body);

		return;
	}

	public LinkedList getQuestions() {
		return questions;
	}

}
