// News API stand-in for the app's tests and start (not a real server): the data files it serves from.
package newsapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Data {
	final List<JSONObject> channels = new ArrayList<>();
	// The best-news feed, newest first: news items and a few cards
	final List<JSONObject> news = new ArrayList<>();
	final JSONObject config;
	// Channel categories and each channel's keywords, for exploring and editing channels
	final JSONObject explore;
	private final Map<String, byte[]> images = new TreeMap<>();
	private final List<String> imageNames;

	Data(File dir) throws IOException, JSONException {
		addAll(channels, new JSONArray(read(new File(dir, "channels.json"))));
		addAll(news, new JSONArray(read(new File(dir, "news.json"))));
		config = new JSONObject(read(new File(dir, "config.json")));
		explore = new JSONObject(read(new File(dir, "explore.json")));
		File[] files = new File(dir, "images").listFiles((d, name) -> name.endsWith(".png"));
		for (File f : files) {
			images.put(f.getName(), Files.readAllBytes(f.toPath()));
		}
		imageNames = new ArrayList<>(images.keySet());
	}

	// The news item of that docid, also a document of a group card; null when the feed has none
	JSONObject doc(String docid) {
		for (JSONObject item : news) {
			JSONArray group = item.optJSONArray("documents");
			for (int i = -1; i < (group == null ? 0 : group.length()); i++) {
				JSONObject doc = i < 0 ? item : group.optJSONObject(i);
				if (docid.trim().equals(doc.optString("docid"))) {
					return doc;
				}
			}
		}
		return null;
	}

	// The file named by the url's last segment, else one picked by the url's hash
	byte[] image(String url) {
		byte[] png = images.get(url.substring(url.lastIndexOf('/') + 1));
		return png != null ? png : images.get(imageNames.get(Math.floorMod(url.hashCode(), imageNames.size())));
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}
}
