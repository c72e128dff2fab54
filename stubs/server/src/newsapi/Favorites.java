// News API stand-in for the app's tests and start (not a real server): each user's liked news, newest first, by channel.
package newsapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Favorites {

	private Favorites() {
	}

	// The news items the user likes, the last liked first
	static List<JSONObject> liked(Data data, Store.User u) {
		List<JSONObject> items = new ArrayList<>();
		for (String docid : u.likes) {
			items.add(0, data.doc(docid));
		}
		return items;
	}

	// One category a channel of the liked news: its name, image, count and newest date
	static JSONArray categories(Store store, List<JSONObject> liked) throws JSONException {
		Map<String, JSONObject> byChannel = new LinkedHashMap<>();
		for (JSONObject item : liked) {
			String id = item.getString("channel_id");
			JSONObject cat = byChannel.get(id);
			if (cat == null) {
				JSONObject c = store.channels.get(id);
				cat = new JSONObject().put("id", id).put("name", c.getString("name")).put("image", c.optString("image"))
						.put("count", 0).put("last_update", "");
				byChannel.put(id, cat);
			}
			cat.put("count", cat.getInt("count") + 1);
			if (item.optString("date").compareTo(cat.getString("last_update")) > 0) {
				cat.put("last_update", item.optString("date"));
			}
		}
		return new JSONArray(byChannel.values());
	}
}
