/*
 * Request to channel/book-channels. One of the three setters fills the parameters before dispatch,
 * and handleJson turns the answer's channels array into Channel objects through
 * ChannelListTask.parseChannels. getChannels stays null until an answer has been parsed.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONObject;

/** Books channels for the user: by ids, by a channel name or by keywords; answers the booked channels. */
public class BookChannelResponse extends BaseRequest {
	private LinkedList channels = null;

	public BookChannelResponse(RequestCallback callback) {
		this(callback, null);
	}

	public BookChannelResponse(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/book-channels");
	}

	public void setChannelIds(String[] ids, String from) {
		StringBuilder joined = new StringBuilder();
		for (String id : ids) {
			// callers leave slots of channels the user already has empty
			if (!TextUtils.isEmpty(id)) {
				// Commas go only between kept ids, so {"a", "", "b"} gives "a,b" and an array of
				// only empty ids gives an empty string.
				joined.append(joined.length() > 0 ? "," : "").append(id);
			}
		}
		request.putString("channel_ids", joined.toString());
		request.putString("from", from);
	}

	public void setChannelName(String name, String display, String from) {
		// the HTTP server refuses raw non-ASCII in the request line
		request.putString("channel_name", URLEncoder.encode(name));
		request.putString("display", URLEncoder.encode(display));
		request.putString("from", from);
	}

	public void setWordChannel(String words, String wordId, String from) {
		request.putString("words", URLEncoder.encode(words));
		// A null word id is passed on as null instead of being encoded.
		request.putString("word_id", wordId == null ? null : URLEncoder.encode(wordId));
		request.putString("from", from);
	}

	@Override
	protected void handleJson(JSONObject json) {
		channels = ChannelListTask.parseChannels(json.optJSONArray("channels"));
	}

	public LinkedList getChannels() {
		return channels;
	}
}
