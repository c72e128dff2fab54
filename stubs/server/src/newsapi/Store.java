// News API stand-in for the app's tests and start (not a real server): its in-memory state.
package newsapi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	static final class User {
		final int id;
		String name;
		final Set<String> channels = new LinkedHashSet<>();
		// Doc ids already listed to this user, for fresh_count
		final Set<String> seen = new HashSet<>();
		String location;
		String password;
		// Liked doc ids, in the order liked
		final Set<String> likes = new LinkedHashSet<>();

		User(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	static final class Device {
		User user;
		int timeZone;
		boolean enabled = true;
		// Doc ids sent to this device, handed out one a poll
		final Deque<String> queued = new ArrayDeque<>();
		int unread;
	}

	final Map<String, User> users = new HashMap<>();
	final Map<String, User> sessions = new HashMap<>();
	// The data's channels, then keyword channels booked by name
	final Map<String, JSONObject> channels = new LinkedHashMap<>();
	final Map<String, Device> devices = new HashMap<>();
	final List<JSONObject> openAppLogs = new ArrayList<>();
	// Usage logs uploaded, as text
	final List<String> logs = new ArrayList<>();
	final List<JSONObject> feedbacks = new ArrayList<>();

	Store(Data data) throws JSONException {
		for (JSONObject c : data.channels) {
			channels.put(c.getString("id"), c);
		}
	}

	// A new user has no channels: the app's guide offers them on the first run
	User addUser(String name) {
		User u = new User(10001 + users.size(), name);
		users.put(name, u);
		return u;
	}

	String login(User u) {
		String cookie = "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "");
		sessions.put(cookie, u);
		return cookie;
	}

	// The app sends back the exact cookie string; a header with several cookies is also accepted
	User session(String cookieHeader) {
		if (cookieHeader != null) {
			for (String part : cookieHeader.split(";")) {
				User u = sessions.get(part.trim());
				if (u != null) {
					return u;
				}
			}
		}
		return null;
	}

	int subscribers(String channelId) {
		int n = 0;
		for (User u : users.values()) {
			if (u.channels.contains(channelId)) {
				n++;
			}
		}
		return n;
	}

	// The channel of that name, or a new keyword channel for it
	String channelNamed(String name) throws JSONException {
		for (Map.Entry<String, JSONObject> e : channels.entrySet()) {
			if (e.getValue().getString("name").equalsIgnoreCase(name)) {
				return e.getKey();
			}
		}
		String id = "k" + (channels.size() + 1);
		channels.put(id, new JSONObject().put("id", id).put("name", name).put("type", "keyword"));
		return id;
	}

	void bindPushToken(User u, String oldToken, String newToken, int timeZone) {
		Device d = oldToken.equals(newToken) ? null : devices.remove(oldToken);
		if (d == null) {
			d = devices.computeIfAbsent(newToken, t -> new Device());
		}
		d.user = u;
		d.timeZone = timeZone;
		devices.put(newToken, d);
	}

	void enablePush(User u, String token, boolean enabled) {
		Device d = devices.computeIfAbsent(token, t -> new Device());
		d.user = u;
		d.enabled = enabled;
	}
}
