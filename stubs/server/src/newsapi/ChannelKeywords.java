// News API stand-in for the app's tests and start (not a real server): the keywords of each user's channels.
package newsapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import newsapi.NewsApiServer.Request;

final class ChannelKeywords {

	// channel id -> the keywords the data gives it; a channel starts with its first two
	private final JSONObject pool;
	private final Map<Store.User, Map<String, Set<String>>> chosen = new HashMap<>();

	ChannelKeywords(JSONObject pool) {
		this.pool = pool;
	}

	private List<String> pool(String channelId) throws JSONException {
		List<String> words = new ArrayList<>();
		JSONArray a = pool.optJSONArray(channelId);
		for (int i = 0; a != null && i < a.length(); i++) {
			words.add(a.getString(i));
		}
		return words;
	}

	private Set<String> chosen(Request r) throws JSONException {
		Map<String, Set<String>> mine = chosen.computeIfAbsent(r.user, u -> new HashMap<>());
		Set<String> words = mine.get(r.param("channel_id"));
		if (words == null) {
			List<String> all = pool(r.param("channel_id"));
			words = new LinkedHashSet<>(all.subList(0, Math.min(2, all.size())));
			mine.put(r.param("channel_id"), words);
		}
		return words;
	}

	// word_id is the word itself
	private static JSONArray keywords(Iterable<String> words, boolean selected) throws JSONException {
		JSONArray out = new JSONArray();
		for (String w : words) {
			out.put(new JSONObject().put("word_id", w).put("display", w).put("type", "token").put("selected", selected));
		}
		return out;
	}

	JSONObject load(Request r) throws JSONException {
		List<String> available = pool(r.param("channel_id"));
		available.removeAll(chosen(r));
		return Endpoints.ok().put("subscribed", keywords(chosen(r), true)).put("available", keywords(available, false));
	}

	JSONObject reset(Request r) throws JSONException {
		chosen.computeIfAbsent(r.user, u -> new HashMap<>()).remove(r.param("channel_id"));
		return load(r);
	}

	// The channel's own words holding the typed one first, then the word itself as a new keyword
	JSONObject search(Request r) throws JSONException {
		String word = r.param("word");
		List<String> recommended = new ArrayList<>();
		for (String w : pool(r.param("channel_id"))) {
			if (w.contains(word) && !chosen(r).contains(w)) {
				recommended.add(w);
			}
		}
		List<String> others = new ArrayList<>();
		if (!word.isEmpty() && !recommended.contains(word)) {
			others.add(word);
		}
		return Endpoints.ok().put("recommended", keywords(recommended, false)).put("others", keywords(others, false));
	}

	// opt "-" takes a word out, any other adds it (once)
	JSONObject edit(Request r) throws JSONException {
		JSONArray words = new JSONArray(r.param("words"));
		Set<String> mine = chosen(r);
		for (int i = 0; i < words.length(); i++) {
			JSONObject w = words.getJSONObject(i);
			if ("-".equals(w.optString("opt"))) {
				mine.remove(w.getString("display"));
			} else {
				mine.add(w.getString("display"));
			}
		}
		return Endpoints.ok().put("subscribed", keywords(mine, true));
	}
}
