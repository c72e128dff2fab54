// News API stand-in for the app's tests and start (not a real server): each article's comments, their likes and posting rules.
package newsapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves each article's comments, seeded at construction from comments.json in the newsapi.data
 * folder and indexed twice: per article, newest first, and by id. page returns the slice after
 * lastId; on the first page only, it adds up to three comments with ten or more likes, most liked
 * first. post trims the text and refuses banned words (161) or the same user's same text on that
 * article (164). It then files the comment under c plus the id count. like counts each user once,
 * and delete drops a comment from its article's list only.
 */
final class Comments {
	// Post codes the app knows: 161 rejected text, 164 the same text again
	static final int REJECTED = 161, DUPLICATE = 164;
	// Words the stand-in refuses, and the likes that make a comment hot
	private static final String[] BANNED = {"广告", "代购", "http://"};
	private static final int HOT_LIKES = 10, HOT_MAX = 3;

	static final class Comment {
		final String id, docId, nickname, text, createAt;
		final int userId;
		final Set<Integer> likedBy = new HashSet<>();
		int likes;

		Comment(String id, String docId, int userId, String nickname, String text, String createAt, int likes) {
			this.id = id;
			this.docId = docId;
			this.userId = userId;
			this.nickname = nickname;
			this.text = text;
			this.createAt = createAt;
			this.likes = likes;
		}
	}

	// Newest first in each article's list
	private final Map<String, List<Comment>> byDoc = new LinkedHashMap<>();
	private final Map<String, Comment> byId = new LinkedHashMap<>();

	// The seed comments in the data folder's comments.json
	Comments() {
		try {
			JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("newsapi.data",
					"stubs/server/data"), "comments.json")), StandardCharsets.UTF_8));
			for (int i = 0; i < seed.length(); i++) {
				JSONObject c = seed.getJSONObject(i);
				add(new Comment("c" + (byId.size() + 1), c.getString("docid"), 0, c.getString("nickname"),
						c.getString("comment"), c.getString("createAt"), c.optInt("like")));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void add(Comment c) {
		byDoc.computeIfAbsent(c.docId, d -> new ArrayList<>()).add(0, c);
		byId.put(c.id, c);
	}

	// One page after lastId (from the newest when empty); the hot ones go with the first page only
	JSONObject page(String docId, String lastId, int count, Store.User me) throws JSONException {
		List<Comment> all = byDoc.getOrDefault(docId, new ArrayList<>());
		int from = 0;
		for (int i = 0; i < all.size() && !lastId.isEmpty(); i++) {
			if (all.get(i).id.equals(lastId)) {
				from = i + 1;
			}
		}
		JSONArray list = new JSONArray();
		for (Comment c : all.subList(from, Math.min(all.size(), from + Math.max(count, 0)))) {
			list.put(json(c, me));
		}
		JSONObject reply = Endpoints.ok().put("total", all.size()).put("comments", list);
		if (lastId.isEmpty()) {
			List<Comment> hot = new ArrayList<>();
			for (Comment c : all) {
				if (c.likes >= HOT_LIKES) {
					hot.add(c);
				}
			}
			hot.sort((a, b) -> b.likes - a.likes);
			JSONArray hots = new JSONArray();
			for (Comment c : hot.subList(0, Math.min(HOT_MAX, hot.size()))) {
				hots.put(json(c, me));
			}
			reply.put("hot_comments", hots);
		}
		return reply;
	}

	JSONObject post(String docId, String text, Store.User me) throws JSONException {
		String t = text.trim();
		if (docId.isEmpty() || t.isEmpty()) {
			return Endpoints.fail(1, "docid and comment required");
		}
		for (String word : BANNED) {
			if (t.contains(word)) {
				return Endpoints.fail(REJECTED, "comment rejected");
			}
		}
		for (Comment c : byDoc.getOrDefault(docId, new ArrayList<>())) {
			if (c.userId == me.id && c.text.equals(t)) {
				return Endpoints.fail(DUPLICATE, "duplicate comment");
			}
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		Comment c = new Comment("c" + (byId.size() + 1), docId, me.id, me.name, t, now, 0);
		add(c);
		return Endpoints.ok().put("comment", json(c, me));
	}

	// A user likes a comment once
	JSONObject like(String id, Store.User me) throws JSONException {
		Comment c = byId.get(id);
		if (c == null) {
			return Endpoints.fail(1, "no such comment");
		}
		if (c.likedBy.add(me.id)) {
			c.likes++;
		}
		return Endpoints.ok().put("like", c.likes);
	}

	JSONObject delete(String id, Store.User me) throws JSONException {
		Comment c = byId.get(id);
		if (c == null || !byDoc.get(c.docId).contains(c)) {
			return Endpoints.fail(1, "no such comment");
		}
		if (c.userId != me.id) {
			return Endpoints.fail(2, "not your comment");
		}
		byDoc.get(c.docId).remove(c);
		return Endpoints.ok();
	}

	private static JSONObject json(Comment c, Store.User me) throws JSONException {
		return new JSONObject().put("comment_id", c.id).put("comment", c.text).put("createAt", c.createAt)
				.put("like", c.likes).put("nickname", c.nickname).put("profile", "http://pic.news.example/n/purple.png")
				.put("mine", me != null && c.userId == me.id);
	}
}
