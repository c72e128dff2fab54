// News API stand-in for the app's tests and start (not a real server): one handler per API path.
package newsapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import newsapi.NewsApiServer.Request;

final class Endpoints {

	interface Api {
		JSONObject call(Request r) throws JSONException;
	}

	private final Map<String, Api> open = new HashMap<>();
	// These need the cookie of a logged-in user
	private final Map<String, Api> user = new HashMap<>();
	private final Data data;
	private final Store store;

	Endpoints(Data data, Store store) {
		this.data = data;
		this.store = store;
		open.put("user/login-as-guest", this::loginAsGuest);
		open.put("user/login", this::login);
		open.put("proxy/open-app-log", this::openAppLog);
		open.put("config/client-version", this::clientVersion);
		open.put("config/launch-screen", this::launchScreen);
		open.put("channel/channel-list", this::channelList);
		user.put("channel/best-news", this::bestNews);
		user.put("channel/get-user-channels", r -> ok().put("user_channels", channels(r.user.channels)));
		user.put("channel/book-channels", this::bookChannels);
		user.put("channel/unbook-channels", this::unbookChannels);
		user.put("user/binding-location", r -> {
			r.user.location = r.body;
			return ok();
		});
		user.put("push/binding-token-for-android", this::bindPushToken);
		user.put("push/enable-push-for-android", this::enablePush);
		articles = new Articles(data, store);
		user.put("contents/content", this::content);
		user.put("interact/like-news", r -> articles.like(r.user, r.param("docid")));
		user.put("interact/dislike-news", r -> articles.dislike(r.user, r));
		user.put("interact/answer-questions", r -> articles.answer(r.user, r.body));
		user.put("interact/like-comment", r -> articles.likeComment(r.param("comment_id")));
		user.put("proxy/real-time-log", r -> {
			articles.readLogs.add(new JSONObject(r.param("log")).put("userid", r.user.id));
			return ok();
		});
		user.put("proxy/feedback", r -> {
			articles.feedbacks.add(new JSONObject(r.params));
			return ok();
		});
	}

	// null when the path is unknown
	JSONObject call(String path, Request r) throws JSONException {
		r.user = store.session(r.cookie);
		Api api = open.get(path);
		if (api != null) {
			return api.call(r);
		}
		api = user.get(path);
		if (api == null) {
			return null;
		}
		return r.user == null ? fail(33, "not logged in") : api.call(r);
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "success").put("code", 0);
	}

	static JSONObject fail(int code, String reason) {
		try {
			return new JSONObject().put("status", "failed").put("code", code).put("reason", reason);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// A guest is keyed by its device id; each login opens a new session
	private JSONObject loginAsGuest(Request r) throws JSONException {
		String name = r.param("username");
		if (name.isEmpty()) {
			return fail(1, "username required");
		}
		Store.User u = store.users.get(name);
		boolean fresh = u == null;
		if (fresh) {
			u = store.addUser(name);
			u.password = r.param("password");
		}
		return ok().put("userid", u.id).put("username", u.name).put("usertype", "guest").put("freshuser", fresh)
				.put("cookie", store.login(u)).put("user_channels", channels(u.channels));
	}

	// A login again with the name and the password (for a guest, the one it was made with)
	private JSONObject login(Request r) throws JSONException {
		Store.User u = store.users.get(r.param("username"));
		if (u == null || !r.param("password").equals(u.password)) {
			return fail(21, "wrong username or password");
		}
		return ok().put("userid", u.id).put("username", u.name).put("freshuser", false)
				.put("cookie", store.login(u)).put("user_channels", channels(u.channels));
	}

	// systime in seconds: the app reads it as a long
	private JSONObject openAppLog(Request r) throws JSONException {
		store.openAppLogs.add(new JSONObject(r.params).put("time", System.currentTimeMillis()));
		return ok().put("systime", System.currentTimeMillis() / 1000);
	}

	// Versions are six digits like the app's "010902"; below mini-version the update is forced
	private JSONObject clientVersion(Request r) throws JSONException {
		JSONObject latest = copy(data.config.getJSONObject("latest_version"));
		latest.put("force_update", r.param("version").compareTo(latest.getString("mini-version")) < 0);
		return ok().put("result", new JSONObject().put("latest_version", latest));
	}

	private JSONObject launchScreen(Request r) throws JSONException {
		String type = r.param("width").isEmpty() ? "" : "type=thumbnail_" + r.param("width") + "x" + r.param("height") + "&";
		JSONArray screens = data.config.getJSONArray("launch_screen");
		JSONArray result = new JSONArray();
		for (int i = 0; i < screens.length(); i++) {
			JSONObject s = copy(screens.getJSONObject(i));
			s.put("image_url", "http://images.example/image.php?" + type + "url=" + s.remove("image"));
			result.put(s);
		}
		return ok().put("result", result);
	}

	// The data's channels; type and from are not used to choose
	private JSONObject channelList(Request r) throws JSONException {
		List<String> ids = new ArrayList<>();
		for (JSONObject c : data.channels) {
			ids.add(c.getString("id"));
		}
		int count = Math.min(r.intParam("count", ids.size()), ids.size());
		return ok().put("channels", channels(ids.subList(0, Math.max(count, 0))));
	}

	// Books channel_ids, or a channel by channel_name (display), or by words (word_id)
	private JSONObject bookChannels(Request r) throws JSONException {
		List<String> ids = new ArrayList<>();
		if (!r.param("channel_ids").isEmpty()) {
			for (String id : r.param("channel_ids").split(",")) {
				if (store.channels.containsKey(id.trim())) {
					ids.add(id.trim());
				}
			}
		} else if (!r.param("channel_name").isEmpty()) {
			ids.add(store.channelNamed(r.param("display").isEmpty() ? r.param("channel_name") : r.param("display")));
		} else if (!r.param("words").isEmpty()) {
			ids.add(store.channelNamed(r.param("words")));
		}
		if (ids.isEmpty()) {
			return fail(1, "no such channel");
		}
		r.user.channels.addAll(ids);
		return ok().put("channels", channels(ids));
	}

	private JSONObject unbookChannels(Request r) throws JSONException {
		JSONArray removed = new JSONArray();
		for (String id : r.param("channel_ids").split(",")) {
			if (r.user.channels.remove(id.trim())) {
				removed.put(id.trim());
			}
		}
		return ok().put("channel_ids", removed);
	}

	// Pages of the feed by [cstart, cend); the banner goes with page 0
	private JSONObject bestNews(Request r) throws JSONException {
		int total = data.news.size();
		int start = Math.max(0, Math.min(r.intParam("cstart", 0), total));
		int end = Math.max(start, Math.min(r.intParam("cend", start + 10), total));
		JSONArray result = new JSONArray();
		int fresh = 0;
		for (JSONObject item : data.news.subList(start, end)) {
			if (item.has("docid") && r.user.seen.add(item.getString("docid"))) {
				fresh++;
			}
			result.put(listItem(item));
		}
		JSONObject reply = ok().put("total_count", total).put("fresh_count", fresh).put("result", result);
		if (start == 0) {
			reply.put("top_banner", data.config.getJSONArray("top_banner"));
		}
		return reply;
	}

	private JSONObject bindPushToken(Request r) throws JSONException {
		if (r.param("new_token").isEmpty()) {
			return fail(1, "new_token required");
		}
		store.bindPushToken(r.user, r.param("old_token"), r.param("new_token"), r.intParam("time_zone", 0));
		return ok();
	}

	private JSONObject enablePush(Request r) throws JSONException {
		if (r.param("token").isEmpty()) {
			return fail(1, "token required");
		}
		store.enablePush(r.user, r.param("token"), !"0".equals(r.param("enable")));
		return ok();
	}

	// A news item as listed (content comes by docid), an ad as it is, or a channellist card with its channels filled in
	private JSONObject listItem(JSONObject item) throws JSONException {
		JSONObject out = copy(item);
		if ("channellist".equals(item.optString("ctype"))) {
			JSONArray cards = new JSONArray();
			JSONArray ids = item.getJSONArray("channels");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject c = channel(ids.getString(i));
				cards.put(new JSONObject().put("id", c.get("channel_id")).put("name", c.get("name"))
						.put("image", c.get("image")).put("bookcount", c.get("bookcount")));
			}
			return out.put("channels", cards);
		}
		if ("advertisement".equals(item.optString("ctype"))) {
			return out;
		}
		out.remove("content");
		String channelId = item.getString("channel_id");
		out.put("ctype", "news").put("channel_name", store.channels.get(channelId).getString("name"))
				.put("url", "http://news.example/article/" + item.getString("docid"));
		if (!out.has("image_urls")) {
			out.put("image_urls", new JSONArray());
		}
		return out;
	}

	private JSONArray channels(Collection<String> ids) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			list.put(channel(id));
		}
		return list;
	}

	// bookcount counts this server's subscribers too
	private JSONObject channel(String id) throws JSONException {
		JSONObject c = store.channels.get(id);
		return new JSONObject().put("channel_id", id).put("name", c.getString("name")).put("type", c.getString("type"))
				.put("image", c.optString("image")).put("bookcount", String.valueOf(c.optInt("bookcount") + store.subscribers(id)));
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private final Articles articles;

	// Known docids of the comma list, each with its content and, as asked, related news, its channel and comments
	private JSONObject content(Request r) throws JSONException {
		JSONArray docs = new JSONArray();
		for (String id : r.param("docid").split(",")) {
			JSONObject item = articles.find(id);
			if (item == null) {
				continue;
			}
			JSONObject doc = articles.withLikes(listItem(item), r.user).put("content", item.getString("content"));
			if ("true".equals(r.param("related_docs"))) {
				JSONArray related = new JSONArray();
				for (JSONObject o : articles.related(item)) {
					related.put(articles.withLikes(listItem(o), r.user));
				}
				doc.put("related_docs", related);
			}
			if ("true".equals(r.param("bottom_channels"))) {
				doc.put("bottom_channels", articles.bottomChannels(item));
			}
			if ("true".equals(r.param("bottom_comments"))) {
				doc.put("bottom_comments", articles.comments(item.getString("docid")));
			}
			docs.put(doc);
		}
		return docs.length() == 0 ? fail(40, "no such document") : ok().put("documents", docs);
	}
}
