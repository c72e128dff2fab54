// News API stand-in for the app's tests and start (not a real server): accounts with a name and password,
// third-party sign-in and its tokens, and sessions ended by a login elsewhere.
package newsapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import newsapi.NewsApiServer.Request;

final class Accounts {
	// The name the server gives a new third-party user, by token_from (0 Sina Weibo, 5 QQ, 6 Xiaomi)
	private static final Map<Integer, String> PREFIX = Map.of(0, "WEIBO_", 5, "QQ_", 6, "XIAOMI_");

	private final Store store;
	// Users with a name and password of their own; the others are guests or third-party users
	private final Set<Store.User> registered = new HashSet<>();
	// "token_from:sid" -> user, and each user's tokens by token_from
	private final Map<String, Store.User> bound = new HashMap<>();
	private final Map<Store.User, Map<Integer, JSONObject>> tokens = new HashMap<>();
	// Cookies of sessions ended because their user logged in on another device
	private final Map<String, Store.User> ended = new HashMap<>();
	// Names a reset mail went to
	final List<String> resetMails = new ArrayList<>();

	Accounts(Store store) {
		this.store = store;
	}

	// 31 for a session ended by a login elsewhere: the app drops the cookie and logs in again.
	// A login without this user's own live session comes from another device and ends the others.
	JSONObject login(Request r) throws JSONException {
		if (r.cookie != null && ended.containsKey(r.cookie)) {
			return Endpoints.fail(31, "signed in on another device");
		}
		Store.User u = store.users.get(r.param("username"));
		if (u == null || !r.param("password").equals(u.password)) {
			return Endpoints.fail(21, "邮箱或密码错误");
		}
		if (r.user != u) {
			for (Iterator<Map.Entry<String, Store.User>> it = store.sessions.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Store.User> e = it.next();
				if (e.getValue() == u) {
					ended.put(e.getKey(), u);
					it.remove();
				}
			}
		}
		return reply(u, false, store.login(u));
	}

	JSONObject register(Request r) throws JSONException {
		String name = r.param("username");
		if (name.isEmpty() || r.param("password").isEmpty()) {
			return Endpoints.fail(1, "username and password required");
		}
		if (store.users.containsKey(name)) {
			return Endpoints.fail(32, "该邮箱已注册");
		}
		Store.User u = store.addUser(name);
		u.password = r.param("password");
		registered.add(u);
		return reply(u, true, store.login(u));
	}

	// A guest takes the name and password and keeps its channels; any other account can't (30)
	JSONObject updateInfo(Request r) throws JSONException {
		Store.User u = r.user;
		if (registered.contains(u) || tokens.containsKey(u)) {
			return Endpoints.fail(30, "this account can't take a name");
		}
		String name = r.param("username");
		if (name.isEmpty() || r.param("password").isEmpty()) {
			return Endpoints.fail(1, "username and password required");
		}
		if (store.users.containsKey(name)) {
			return Endpoints.fail(32, "该邮箱已注册");
		}
		store.users.remove(u.name);
		u.name = name;
		u.password = r.param("password");
		store.users.put(name, u);
		registered.add(u);
		return reply(u, false, r.cookie);
	}

	JSONObject resetPassword(Request r) throws JSONException {
		Store.User u = store.users.get(r.param("username"));
		if (!registered.contains(u)) {
			return Endpoints.fail(21, "no such account");
		}
		resetMails.add(u.name);
		return Endpoints.ok();
	}

	// Finds or makes the user of that third-party id; the token the app sends is kept
	JSONObject loginOtherAccount(Request r) throws JSONException {
		String sid = r.param("sid");
		int from = r.intParam("token_from", -1);
		if (sid.isEmpty() || r.param("access_token").isEmpty() || from < 0) {
			return Endpoints.fail(1, "sid, access_token and token_from required");
		}
		Store.User u = bound.get(from + ":" + sid);
		boolean fresh = u == null;
		if (fresh) {
			u = store.addUser(PREFIX.getOrDefault(from, "OTHER" + from + "_") + sid);
			bound.put(from + ":" + sid, u);
		}
		tokens.computeIfAbsent(u, k -> new HashMap<>()).put(from, new JSONObject().put("sid", sid).put("token_from", from)
				.put("access_token", r.param("access_token")).put("expires_in", r.param("expires_in")));
		return reply(u, fresh, store.login(u));
	}

	// Drops the session user's token of token_from and its binding
	JSONObject unbind(Request r) throws JSONException {
		int from = r.intParam("token_from", -1);
		Map<Integer, JSONObject> own = tokens.getOrDefault(r.user, new HashMap<>());
		JSONObject token = own.remove(from);
		if (token == null) {
			return Endpoints.fail(1, "not bound");
		}
		bound.remove(from + ":" + token.getString("sid"));
		return Endpoints.ok();
	}

	private JSONObject reply(Store.User u, boolean fresh, String cookie) throws JSONException {
		boolean guest = !registered.contains(u) && !tokens.containsKey(u);
		JSONArray own = new JSONArray();
		for (JSONObject t : tokens.getOrDefault(u, new HashMap<>()).values()) {
			own.put(t);
		}
		JSONArray channels = new JSONArray();
		for (String id : u.channels) {
			channels.put(new JSONObject().put("channel_id", id).put("name", store.channels.get(id).getString("name")));
		}
		JSONObject reply = Endpoints.ok().put("userid", u.id).put("username", u.name).put("usertype", guest ? "guest" : "login")
				.put("freshuser", fresh).put("cookie", cookie).put("tokens", own).put("user_channels", channels);
		// A third-party user is shown by the name the server gave; the app makes one from an e-mail itself
		return tokens.containsKey(u) ? reply.put("nickname", u.name) : reply;
	}
}
