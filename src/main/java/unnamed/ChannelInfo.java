/*
 * Builds a channel record from a JSON object: id and name come from the top level, and docId and
 * title come from the first entry of its docs array when that array exists.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelInfo {
	public String id;
	public String name;
	public String docId;
	public String title;
	
	public static ChannelInfo fromJson(JSONObject json) {
		ChannelInfo news = null;
		if (json != null) {
			news = new ChannelInfo();
			news.id = JsonUtil.optString(json, "id");
			news.name = JsonUtil.optString(json, "name");
			
			JSONArray docs = json.optJSONArray("docs");
			if (docs != null) {
				// only the first doc is used
				JSONObject doc = docs.optJSONObject(0);
				// A docs array with no object at index 0 makes the whole result null, while an
				// absent docs array keeps id and name and leaves docId and title null.
				if (doc == null) {
					return null;
				}
				
				news.docId = JsonUtil.optString(doc, "docid");
				news.title = JsonUtil.optString(doc, "title");
			}
		}
		
		return news;
	}
}
