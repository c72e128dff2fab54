/*
 * Search request for channel keywords. The setters add the channel id and the encoded word to the
 * request, and handleJson splits the reply into a KeywordData.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Finds keywords a channel may take in; without a word the server offers its own choice.
 */
public class KeywordSearchRequest extends BaseRequest {
	private String word = null;
	private KeywordData keywordData = null;

	public KeywordSearchRequest(RequestCallback callback) {
		this(callback, null);
	}

	public KeywordSearchRequest(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("channel/search-keywords");
	}

	public void setChannelId(String channelId) {
		request.putString("channel_id", channelId);
	}

	public void setWord(String word) {
		// The unencoded word is kept for getWord; only the request holds the encoded form.
		this.word = word;
		// URLEncoder.encode(String) is UTF-8 on Android
		request.putString("word", URLEncoder.encode(word));
	}

	public String getWord() {
		return word;
	}

	public KeywordData getKeywordData() {
		// Null until a reply has been handled.
		return keywordData;
	}

	@Override
	protected void handleJson(JSONObject json) {
		// Each reply gets a fresh holder; missing arrays are passed to Keyword.fromJsonArray as
		// they are.
		keywordData = new KeywordData();
		keywordData.recommended = Keyword.fromJsonArray(json.optJSONArray("recommended"));
		keywordData.others = Keyword.fromJsonArray(json.optJSONArray("others"));
	}
}
