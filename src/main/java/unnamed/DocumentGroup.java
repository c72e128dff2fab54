/*
 * Turns a JSON object into a group of news items plus optional "show more channel" details, for
 * use as one item in a list. fromJson parses each entry of "documents" through NewsItem.parse,
 * keeps only the entries that parse, then reads the channel fields and the fields shared by all
 * list items.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentGroup extends ListItem implements Serializable {
	public LinkedList documents = new LinkedList();
	public String showMoreChannel;
	public String showMoreChannelName;
	public String showMoreChannelReason;
	
	public static DocumentGroup fromJson(JSONObject json) {
		// Stays null when json is null. It also stays null when getJSONArray throws because
		// "documents" is missing or is not an array, since that JSONException is caught. An
		// exception thrown partway through the loop still returns the partly filled group, with
		// the channel fields unset.
		DocumentGroup docGroup = null;
		if (json != null) {
			try {
				JSONArray arrays = json.getJSONArray("documents");
				if (arrays != null) {
					docGroup = new DocumentGroup();
					for (int i = 0; i < arrays.length(); i++) {
						NewsItem doc = NewsItem.parse(arrays.getJSONObject(i));
						if (doc != null) {
							docGroup.documents.add(doc);
						}
					}
					docGroup.showMoreChannel = JsonUtil.optString(json, "show_more_channel");
					docGroup.showMoreChannelName = JsonUtil.optString(json, "show_more_channel_name");
					docGroup.showMoreChannelReason = JsonUtil.optString(json, "show_more_channel_reason");
					ListItem.fillCommon(docGroup, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return docGroup;
	}
		
	public DocumentGroup() {
		// Type 2 marks this list item as a document group.
		this.type = 2;
	}
	
	@Override
	public int getItemCount() {
		return this.documents.size();
	}
	
	public LinkedList getDocuments() {
		return documents;
	}

}
