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

/**
 * Routes each API path to a handler in one of two maps. call resolves the cookie to a session user
 * and tries the open map first, then the user map. In the user map a missing session gives fail
 * code 33, and an unknown path gives null. Handlers read Request parameters and the fixed feed,
 * config and explore data from Data, and they read or change the users, channels and devices
 * shared in Store; most build replies on ok() or fail(). In the constructor the type 2
 * channel-list handler wraps the one registered earlier for that path, so that order must hold.
 */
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
		lists = new NewsLists(store);
		open.put("user/login-as-guest", this::loginAsGuest);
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
		Onboarding guide = new Onboarding();
		user.put("home/channel-qa", r -> ok().put("questions",
				channels(guide.offer(store, r.user, new JSONObject(r.param("data")).getJSONArray("roles")))));
		Api channelList = open.get("channel/channel-list");
		// type 2: the channels made from a Weibo account's tags (config weibo_tags), empty until the import is done
		open.put("channel/channel-list", r -> !"2".equals(r.param("type")) ? channelList.call(r)
				: r.user == null ? fail(33, "not logged in")
				: ok().put("channels", guide.weiboTagsImported(r.user)
						? channels(Onboarding.named(store, data.config.getJSONArray("weibo_tags"))) : new JSONArray()));
		user.put("proxy/report-issue", this::reportIssue);
		user.put("channel/news-list-for-channel", this::channelNews);
		user.put("channel/news-list-for-hot-channel", r -> newsPage(r, lists.hot(data.news, r.user)));
		user.put("interact/dislike-news", this::dislikeNews);
		user.put("channel/news-list-for-best-channel", r -> newsPage(r, Articles.best(data)));
		open.put("push/send-news", this::sendPushNews);
		user.put("push/push-news-for-android", this::pushNews);
		user.put("push/clear-unread-for-android", r -> {
			for (Store.Device d : store.devices.values()) {
				if (d.user == r.user) {
					d.unread = 0;
				}
			}
			return ok();
		});
		open.put("android/", r -> {
			if (r.body.isEmpty()) {
				return fail(1, "empty log");
			}
			store.logs.add(r.body);
			return ok();
		});
		Accounts accounts = new Accounts(store);
		open.put("user/login", accounts::login);
		open.put("user/register", accounts::register);
		open.put("user/reset-password", accounts::resetPassword);
		open.put("user/login-other-account", accounts::loginOtherAccount);
		user.put("user/update-info", accounts::updateInfo);
		user.put("user/unbind-other-account", accounts::unbind);
		Comments comments = new Comments();
		user.put("contents/comments", r -> comments.page(r.param("docid"), r.param("last_comment_id"), r.intParam("count", 30), r.user));
		user.put("interact/like-comment", r -> comments.like(r.param("comment_id"), r.user));
		user.put("interact/add-comment", r -> comments.post(r.param("docid"), r.param("comment"), r.user));
		user.put("interact/delete-comment", r -> comments.delete(r.param("comment_id"), r.user));
		user.put("channel/news-list-for-keyword", r -> newsPage(r, news(n -> mentions(n, r.param("display").isEmpty() ? r.param("word_id") : r.param("display")))));
		user.put("channel/news-list-for-source", r -> newsPage(r, news(n -> r.param("source").equals(n.optString("source")))));
		user.put("config/channel-categories", this::channelCategories);
		user.put("channel/channel-exploration", this::channelExploration);
		user.put("appx/channel-exploration", this::appxExploration);
		user.put("appx/channel-recommendation", this::channelRecommendation);
		user.put("channel/search-channels", this::searchChannels);
		user.put("channel/reorder-channels", this::reorderChannels);
		// Channels that the guide doesn't offer, found by exploring
		JSONArray more = data.explore.optJSONArray("channels");
		for (int i = 0; more != null && i < more.length(); i++) {
			store.channels.putIfAbsent(more.optJSONObject(i).optString("id"), more.optJSONObject(i));
		}
		ChannelKeywords words = new ChannelKeywords(data.explore.optJSONObject("keywords"));
		user.put("channel/channel-keywords", words::load);
		user.put("channel/reset-channel-keywords", words::reset);
		user.put("channel/search-keywords", words::search);
		user.put("channel/edit-channel-keywords", words::edit);
		user.put("interact/get-like-by-category", this::likesByCategory);
		user.put("interact/get-like", this::likes);
		user.put("interact/get-favorite", this::favorites);
		user.put("proxy/feedback", this::feedback);
		open.put("data/friend-apps", r -> ok().put("result", data.config.getJSONArray("friend_apps")));
		details = new ArticleDetails(data, store, comments);
		open.put("contents/content", this::content);
		user.put("interact/like-news", r -> details.like(r.user, r.param("docid")));
		user.put("interact/answer-questions", r -> details.answer(r.user, r.body));
		user.put("proxy/real-time-log", r -> {
			details.readLogs.add(new JSONObject(r.param("log")).put("userid", r.user.id));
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

	// Pages of the feed by [cstart, cend); the banner goes with page 0 and counts as its first item
	private JSONObject bestNews(Request r) throws JSONException {
		int total = data.news.size();
		int cstart = r.intParam("cstart", 0);
		int start = Math.max(0, Math.min(cstart - 1, total));
		int end = Math.max(start, Math.min(r.intParam("cend", cstart + 10) - 1, total));
		JSONArray result = new JSONArray();
		int fresh = 0;
		for (JSONObject item : data.news.subList(start, end)) {
			if (item.has("docid") && r.user.seen.add(item.getString("docid"))) {
				fresh++;
			}
			result.put(listItem(item));
		}
		JSONObject reply = ok().put("total_count", total).put("fresh_count", fresh).put("result", result);
		if (cstart == 0) {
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

	// A news item as listed (content comes by docid), a channellist card with its channels filled in, other cards as they are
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
		if ("newslist".equals(item.optString("ctype"))) {
			JSONArray group = item.getJSONArray("documents");
			JSONArray documents = new JSONArray();
			for (int i = 0; i < group.length(); i++) {
				documents.put(listItem(group.getJSONObject(i)));
			}
			return out.put("documents", documents);
		}
		if (item.has("ctype")) {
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

	// Issue reports from the app's internal report screen, as sent
	final List<JSONArray> issueReports = new ArrayList<>();

	private JSONObject reportIssue(Request r) throws JSONException {
		JSONArray items = new JSONArray(r.body);
		if (items.length() == 0) {
			return fail(1, "nothing reported");
		}
		issueReports.add(items);
		return ok();
	}

	private final NewsLists lists;

	private JSONObject channelNews(Request r) throws JSONException {
		JSONObject channel = store.channels.get(r.param("channel_id"));
		return channel == null ? fail(1, "no such channel") : newsPage(r, lists.channel(data.news, channel, r.user));
	}

	// One page [cstart, cend) of a list, with the user's likes
	private JSONObject newsPage(Request r, List<JSONObject> news) throws JSONException {
		int start = Math.max(0, Math.min(r.intParam("cstart", 0), news.size()));
		int end = Math.max(start, Math.min(r.intParam("cend", start + 10), news.size()));
		JSONArray result = new JSONArray();
		int fresh = 0;
		for (JSONObject item : news.subList(start, end)) {
			fresh += r.user.seen.add(item.getString("docid")) ? 1 : 0;
			result.put(listItem(item).put("like", lists.likes(item)).put("is_like", lists.likes(r.user, item.getString("docid"))));
		}
		return ok().put("total_count", news.size()).put("fresh_count", fresh).put("result", result);
	}

	private JSONObject dislikeNews(Request r) throws JSONException {
		if (data.doc(r.param("docid")) == null) {
			return fail(1, "no such docid");
		}
		lists.dislike(r.user, r.param("docid"));
		return ok();
	}

	// The push service's send side: queues a news item for a bound device token
	private JSONObject sendPushNews(Request r) throws JSONException {
		Store.Device d = store.devices.get(r.param("token"));
		if (d == null || Articles.byIds(data, new String[] {r.param("docid")}).isEmpty()) {
			return fail(1, "no such device or news");
		}
		d.queued.add(r.param("docid"));
		return ok();
	}

	// The oldest news queued for the token, as a push: rid, rtype and aps; nothing when none is queued or push is off
	private JSONObject pushNews(Request r) throws JSONException {
		Store.Device d = store.devices.get(r.param("token"));
		if (d == null || !d.enabled || d.queued.isEmpty()) {
			return ok();
		}
		JSONObject item = Articles.byIds(data, new String[] {d.queued.poll()}).get(0);
		d.unread++;
		return ok().put("rid", item.getString("docid")).put("rtype", "news")
				.put("aps", new JSONObject().put("alert", item.getString("title")).put("badge", d.unread).put("sound", "default"));
	}

	// The news items that pass the filter
	private List<JSONObject> news(java.util.function.Predicate<JSONObject> filter) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject n : data.news) {
			if (n.has("docid") && filter.test(n)) {
				found.add(n);
			}
		}
		return found;
	}

	private static boolean mentions(JSONObject news, String word) {
		return !word.isEmpty() && (news.optString("title") + news.optString("summary")).contains(word);
	}

	private List<String> notBooked(Store.User u, Collection<String> ids) {
		List<String> left = new ArrayList<>(ids);
		left.removeAll(u.channels);
		return left;
	}

	private JSONArray categories() throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray all = data.explore.getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			out.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("image", c.get("image")));
		}
		return out;
	}

	private List<String> categoryChannels(String id) throws JSONException {
		JSONArray all = data.explore.getJSONArray("categories");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				JSONArray list = all.getJSONObject(i).getJSONArray("channels");
				for (int j = 0; j < list.length(); j++) {
					ids.add(list.getString(j));
				}
			}
		}
		return ids;
	}

	// The selected category (the first when none is given) with its channels
	private JSONObject channelCategories(Request r) throws JSONException {
		String selected = r.param("selected").isEmpty() ? data.explore.getJSONArray("categories").getJSONObject(0).getString("id") : r.param("selected");
		return ok().put("selected", selected).put("categories", categories()).put("channels", channels(categoryChannels(selected)));
	}

	// Recommended groups: the channels of each category not yet booked; recent subscriptions of all users
	private JSONObject channelExploration(Request r) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray cats = categories();
		for (int i = 0; i < cats.length(); i++) {
			List<String> left = notBooked(r.user, categoryChannels(cats.getJSONObject(i).getString("id")));
			if (!left.isEmpty()) {
				groups.put(new JSONObject().put("description", cats.getJSONObject(i).getString("name")).put("channels", channels(left)));
			}
		}
		JSONArray recent = new JSONArray();
		for (Store.User u : store.users.values()) {
			for (String id : u.channels) {
				recent.put(u.name + "订阅了#" + store.channels.get(id).getString("name") + "#");
			}
		}
		return ok().put("recommend_channels", groups).put("recent_subscriptions", recent).put("channel_categories", cats);
	}

	// One tagged group of channels per category
	private JSONObject appxExploration(Request r) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray cats = categories();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			groups.put(new JSONObject().put("tag", c.get("name")).put("channels", channels(categoryChannels(c.getString("id")))));
		}
		return ok().put("channelslist", groups);
	}

	// The other channels of the given channel's category, else all channels
	private JSONObject channelRecommendation(Request r) throws JSONException {
		List<String> ids = new ArrayList<>(store.channels.keySet());
		JSONArray cats = categories();
		for (int i = 0; i < cats.length(); i++) {
			List<String> in = categoryChannels(cats.getJSONObject(i).getString("id"));
			if (in.remove(r.param("channel_id"))) {
				ids = in;
			}
		}
		ids.removeIf(id -> "keyword".equals(store.channels.get(id).optString("type")));
		return ok().put("channels", channels(ids));
	}

	// Channels whose name holds the word
	private JSONObject searchChannels(Request r) throws JSONException {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, JSONObject> e : store.channels.entrySet()) {
			if (!r.param("word").isEmpty() && e.getValue().getString("name").contains(r.param("word"))) {
				ids.add(e.getKey());
			}
		}
		return ok().put("channels", channels(ids));
	}

	// The user's channels in the order given; those left out keep their place after them
	private JSONObject reorderChannels(Request r) throws JSONException {
		List<String> order = new ArrayList<>();
		for (String id : r.param("channel_ids").split(",")) {
			if (r.user.channels.contains(id.trim()) && !order.contains(id.trim())) {
				order.add(id.trim());
			}
		}
		for (String id : r.user.channels) {
			if (!order.contains(id)) {
				order.add(id);
			}
		}
		r.user.channels.clear();
		r.user.channels.addAll(order);
		return ok().put("user_channels", channels(order));
	}

	// Without id the categories of the liked news; with id that category's liked news
	private JSONObject likesByCategory(Request r) throws JSONException {
		List<JSONObject> liked = Favorites.liked(data, r.user);
		if (r.param("id").isEmpty()) {
			return ok().put("total", liked.size()).put("categories", Favorites.categories(store, liked));
		}
		JSONArray docs = new JSONArray();
		for (JSONObject item : liked) {
			if (item.getString("channel_id").equals(r.param("id"))) {
				docs.put(listItem(item).put("is_like", true));
			}
		}
		return ok().put("documents", docs);
	}

	// The liked news after last_docid, count of them
	private JSONObject likes(Request r) throws JSONException {
		List<JSONObject> liked = Favorites.liked(data, r.user);
		int start = 0;
		for (int i = 0; i < liked.size(); i++) {
			if (liked.get(i).getString("docid").equals(r.param("last_docid"))) {
				start = i + 1;
			}
		}
		return ok().put("total", liked.size()).put("result", page(liked, start, start + r.intParam("count", 20)));
	}

	// The app names the liked news its favourites: the same list by [cstart, cend)
	private JSONObject favorites(Request r) throws JSONException {
		List<JSONObject> liked = Favorites.liked(data, r.user);
		return ok().put("total", liked.size()).put("result", page(liked, r.intParam("cstart", 0), r.intParam("cend", 20)));
	}

	private JSONArray page(List<JSONObject> items, int start, int end) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = Math.max(0, start); i < Math.min(end, items.size()); i++) {
			result.put(listItem(items.get(i)).put("is_like", true));
		}
		return result;
	}

	// Kept with the sender; an empty text is refused
	private JSONObject feedback(Request r) throws JSONException {
		if (r.param("feedback").trim().isEmpty()) {
			return fail(1, "feedback required");
		}
		store.feedbacks.add(new JSONObject(r.params).put("user", r.user.id));
		return ok();
	}

	private final ArticleDetails details;

	// Known docids of the comma list, each with its content and, as asked, related news, its channel and comments
	private JSONObject content(Request r) throws JSONException {
		JSONArray docs = new JSONArray();
		for (String id : r.param("docid").split(",")) {
			JSONObject item = data.doc(id);
			if (item == null || !item.has("content")) {
				continue;
			}
			JSONObject doc = details.withLikes(listItem(item), r.user).put("content", item.getString("content"));
			if ("true".equals(r.param("related_docs"))) {
				JSONArray related = new JSONArray();
				for (JSONObject o : details.related(item)) {
					related.put(details.withLikes(listItem(o), r.user));
				}
				doc.put("related_docs", related);
			}
			if ("true".equals(r.param("bottom_channels"))) {
				doc.put("bottom_channels", details.bottomChannels(item));
			}
			if ("true".equals(r.param("bottom_comments"))) {
				doc.put("bottom_comments", details.comments(item.getString("docid"), r.user));
			}
			docs.put(doc);
		}
		return docs.length() == 0 ? fail(40, "no such document") : ok().put("documents", docs);
	}
}
