// News API stand-in (not a real server): article contents with their related items and comments, likes, interest
// questions and reading logs.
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

final class ArticleDetails {
	private final Data data;
	private final Store store;
	private final Comments comments;
	// data/articles.json: questions by channel
	private final JSONObject extra;
	// question tokens each user answered
	private final Map<Integer, Set<String>> answered = new HashMap<>();
	final List<JSONObject> answers = new ArrayList<>();
	final List<JSONObject> readLogs = new ArrayList<>();

	ArticleDetails(Data data, Store store, Comments comments) {
		this.data = data;
		this.store = store;
		this.comments = comments;
		try {
			extra = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("newsapi.data", "stubs/server/data"),
					"articles.json").toPath()), UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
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

	// The first comments of the article, as its comment list shows them
	JSONArray comments(String docid, Store.User u) throws JSONException {
		return comments.page(docid, "", 3, u).getJSONArray("comments");
	}

	// The like count (the data's and this server's users') and the user's own like on a listed item
	JSONObject withLikes(JSONObject doc, Store.User u) throws JSONException {
		return doc.put("like", likes(doc)).put("is_like", u != null && u.likes.contains(doc.getString("docid")));
	}

	private int likes(JSONObject item) {
		int n = item.optInt("like");
		for (Store.User u : store.users.values()) {
			n += u.likes.contains(item.optString("docid")) ? 1 : 0;
		}
		return n;
	}

	// A like again takes it back, as the app's second press does; a liked channel may ask its question once
	JSONObject like(Store.User u, String docid) throws JSONException {
		JSONObject item = data.doc(docid);
		if (item == null) {
			return Endpoints.fail(40, "no such document");
		}
		boolean liked = !u.likes.remove(docid) && u.likes.add(docid);
		JSONObject reply = Endpoints.ok().put("like", likes(item)).put("is_like", liked);
		JSONObject q = extra.getJSONObject("questions").optJSONObject(item.getString("channel_id"));
		JSONArray questions = new JSONArray();
		if (liked && q != null && !answered.computeIfAbsent(u.id, i -> new HashSet<>()).contains(q.getString("token"))) {
			questions.put(q);
		}
		return reply.put("questions", questions);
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

}
