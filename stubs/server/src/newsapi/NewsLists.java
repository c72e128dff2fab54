// News API stand-in for the app's tests and start (not a real server): channel and hot news lists, likes and dislikes per user.
package newsapi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class NewsLists {
	private final Store store;
	private final Map<Store.User, Set<String>> disliked = new HashMap<>();

	NewsLists(Store store) {
		this.store = store;
	}

	// The news of a channel: its own items, a source's items by name, a keyword's by title
	List<JSONObject> channel(List<JSONObject> feed, JSONObject channel, Store.User u) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		String id = channel.getString("id");
		String name = channel.getString("name");
		for (JSONObject item : news(feed, u)) {
			if (id.equals(item.getString("channel_id")) || name.equals(item.optString("source"))
					|| "keyword".equals(channel.optString("type")) && item.getString("title").contains(name)) {
				list.add(item);
			}
		}
		return list;
	}

	// All news, most liked first
	List<JSONObject> hot(List<JSONObject> feed, Store.User u) {
		List<JSONObject> list = news(feed, u);
		list.sort(Comparator.comparingInt((JSONObject item) -> likes(item)).reversed());
		return list;
	}

	// A second like of the same user takes it back
	boolean toggleLike(Store.User u, String docId) {
		return !u.likes.remove(docId) && u.likes.add(docId);
	}

	void dislike(Store.User u, String docId) {
		disliked.computeIfAbsent(u, k -> new HashSet<>()).add(docId);
		u.likes.remove(docId);
	}

	int likes(JSONObject item) {
		int n = item.optInt("like");
		for (Store.User u : store.users.values()) {
			n += u.likes.contains(item.optString("docid")) ? 1 : 0;
		}
		return n;
	}

	boolean likes(Store.User u, String docId) {
		return u.likes.contains(docId);
	}

	// The news items (no cards) the user has not disliked
	private List<JSONObject> news(List<JSONObject> feed, Store.User u) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject item : feed) {
			if (item.has("docid") && !disliked.getOrDefault(u, new HashSet<>()).contains(item.optString("docid"))) {
				list.add(item);
			}
		}
		return list;
	}
}
