// News API stand-in for the app's tests and start (not a real server): the news lists and documents chosen from the data.
package newsapi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class Articles {

	private Articles() {
	}

	// The feed's news items without its cards
	static List<JSONObject> best(Data data) {
		List<JSONObject> news = new ArrayList<>();
		for (JSONObject item : data.news) {
			if (item.has("docid")) {
				news.add(item);
			}
		}
		return news;
	}

	// An item without content (withdrawn) is left out
	static List<JSONObject> byIds(Data data, String[] ids) {
		List<JSONObject> found = new ArrayList<>();
		for (String id : ids) {
			for (JSONObject item : best(data)) {
				if (item.optString("docid").equals(id.trim()) && item.has("content")) {
					found.add(item);
				}
			}
		}
		return found;
	}
}
