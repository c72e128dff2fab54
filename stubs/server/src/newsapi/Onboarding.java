// News API stand-in for the app's tests and start (not a real server): the guide's role answers and Weibo tag import.
package newsapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Onboarding {
	// role -> channel names, from data/roles.json; a name without a channel gets a keyword channel
	private final JSONObject roles;
	final Map<Store.User, JSONArray> pickedRoles = new HashMap<>();
	// Weibo tag imports asked for: the first ask starts one, it is done by the next
	private final Set<Store.User> importing = new LinkedHashSet<>();

	Onboarding() {
		File dir = new File(System.getProperty("newsapi.data", "stubs/server/data"));
		try {
			roles = new JSONObject(new String(Files.readAllBytes(new File(dir, "roles.json").toPath()), UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad data in " + dir, e);
		}
	}

	// The channels of the picked roles first, then the others, so the guide has enough to offer
	Set<String> offer(Store store, Store.User u, JSONArray picked) throws JSONException {
		pickedRoles.put(u, picked);
		Set<String> ids = new LinkedHashSet<>();
		for (int i = 0; i < picked.length(); i++) {
			ids.addAll(named(store, roles.optJSONArray(picked.getString(i))));
		}
		ids.addAll(store.channels.keySet());
		return ids;
	}

	// The channels of these names, a keyword channel for a name without one
	static Set<String> named(Store store, JSONArray names) throws JSONException {
		Set<String> ids = new LinkedHashSet<>();
		for (int j = 0; names != null && j < names.length(); j++) {
			ids.add(store.channelNamed(names.getString(j)));
		}
		return ids;
	}

	// False while the user's Weibo tags are still being turned into channels
	boolean weiboTagsImported(Store.User u) {
		return !importing.add(u);
	}
}
