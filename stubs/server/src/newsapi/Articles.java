// News API stand-in (not a real server): article contents with their related items, likes, dislikes, interest questions,
// comment likes, reading logs and feedback.
package newsapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Articles {
	private final Data data;
	private final Store store;
	// data/articles.json: questions by channel, comments by docid
	private final JSONObject extra;
	// docid -> ids of the users who like it
	private final Map<String, Set<Integer>> likes = new HashMap<>();
	private final Map<String, Integer> commentLikes = new HashMap<>();
	// question tokens each user answered
	private final Map<Integer, Set<String>> answered = new HashMap<>();
	final List<JSONObject> dislikes = new ArrayList<>();
	final List<JSONObject> answers = new ArrayList<>();
	final List<JSONObject> readLogs = new ArrayList<>();
	final List<JSONObject> feedbacks = new ArrayList<>();

	Articles(Data data, Store store) {
		this.data = data;
		this.store = store;
		try {
			extra = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("newsapi.data", "stubs/server/data"),
					"articles.json").toPath()), UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject find(String docid) {
		for (JSONObject item : data.news) {
			if (docid.trim().equals(item.optString("docid"))) {
				return item;
			}
		}
		return null;
	}

	// The other news of the same channel, up to three
	List<JSONObject> related(JSONObject item) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : data.news) {
			if (out.size() < 3 && o.has("docid") && o != item && o.optString("channel_id").equals(item.optString("channel_id"))) {
				out.add(o);
			}
		}
		return out;
	}

	// The article's channel with its newest other news
	JSONArray bottomChannels(JSONObject item) throws JSONException {
		String id = item.getString("channel_id");
		JSONObject c = new JSONObject().put("id", id).put("name", store.channels.get(id).getString("name"));
		List<JSONObject> docs = related(item);
		if (!docs.isEmpty()) {
			c.put("docs", new JSONArray().put(new JSONObject().put("docid", docs.get(0).get("docid")).put("title", docs.get(0).get("title"))));
		}
		return new JSONArray().put(c);
	}

	JSONArray comments(String docid) throws JSONException {
		JSONArray list = extra.getJSONObject("comments").optJSONArray(docid);
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject c = new JSONObject(list.getJSONObject(i).toString());
			out.put(c.put("like", c.getInt("like") + commentLikes.getOrDefault(c.getString("comment_id"), 0)));
		}
		return out;
	}

	// The like count and the user's own like on a listed item
	JSONObject withLikes(JSONObject doc, Store.User u) throws JSONException {
		Set<Integer> users = likes.getOrDefault(doc.getString("docid"), new HashSet<>());
		return doc.put("like", doc.optInt("like") + users.size()).put("is_like", u != null && users.contains(u.id));
	}

	// A like again takes it back, as the app's second press does; a liked channel may ask its question once
	JSONObject like(Store.User u, String docid) throws JSONException {
		JSONObject item = find(docid);
		if (item == null) {
			return Endpoints.fail(40, "no such document");
		}
		Set<Integer> users = likes.computeIfAbsent(docid, d -> new HashSet<>());
		boolean liked = users.add(u.id) || !users.remove(u.id);
		JSONObject reply = Endpoints.ok().put("like", item.optInt("like") + users.size());
		JSONObject q = extra.getJSONObject("questions").optJSONObject(item.getString("channel_id"));
		JSONArray questions = new JSONArray();
		if (liked && q != null && !answered.computeIfAbsent(u.id, i -> new HashSet<>()).contains(q.getString("token"))) {
			questions.put(q);
		}
		return reply.put("questions", questions);
	}

	JSONObject dislike(Store.User u, NewsApiServer.Request r) throws JSONException {
		if (find(r.param("docid")) == null) {
			return Endpoints.fail(40, "no such document");
		}
		likes.getOrDefault(r.param("docid"), new HashSet<>()).remove(u.id);
		dislikes.add(new JSONObject(r.params).put("userid", u.id));
		return Endpoints.ok().put("questions", new JSONArray());
	}

	// Body {"channel_id", "questions":[{"token", "answer"}]}
	JSONObject answer(Store.User u, String body) throws JSONException {
		JSONObject o = new JSONObject(body);
		JSONArray qs = o.getJSONArray("questions");
		for (int i = 0; i < qs.length(); i++) {
			answered.computeIfAbsent(u.id, k -> new HashSet<>()).add(qs.getJSONObject(i).getString("token"));
			answers.add(new JSONObject(qs.getJSONObject(i).toString()).put("channel_id", o.optString("channel_id")).put("userid", u.id));
		}
		return Endpoints.ok();
	}

	JSONObject likeComment(String id) throws JSONException {
		int base = -1;
		JSONArray names = extra.getJSONObject("comments").names();
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONArray list = extra.getJSONObject("comments").getJSONArray(names.getString(i));
			for (int j = 0; j < list.length(); j++) {
				if (list.getJSONObject(j).getString("comment_id").equals(id)) {
					base = list.getJSONObject(j).getInt("like");
				}
			}
		}
		if (base < 0) {
			return Endpoints.fail(41, "no such comment");
		}
		commentLikes.merge(id, 1, Integer::sum);
		return Endpoints.ok().put("like", base + commentLikes.get(id));
	}
}
