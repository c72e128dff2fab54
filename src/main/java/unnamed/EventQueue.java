/*
 * Holds usage records in one JSONObject that maps a kind name to a JSON array. Each add overload
 * picks the kind for its record type and goes through put, which drops invalid records. size
 * counts across all kinds, merge appends another queue's arrays, and fromJson and toJson move the
 * whole map in and out.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pending usage records, kept as JSON arrays by kind (launch, terminate, event, ekv, error).
 */
public class EventQueue {
	private JSONObject data = new JSONObject();

	private JSONObject put(String kind, ResponseHandler record) {
		if (!record.isValid()) {
			// An invalid record is dropped silently and null is returned, which add(String,
			// TimedEventRecord) checks before it writes the id.
			return null;
		}
		try {
			JSONArray list = data.optJSONArray(kind);
			if (list == null) {
				list = new JSONArray();
				data.put(kind, list);
			}
			JSONObject json = new CallbackJSONObject(this, record);
			list.put(json);
			return json;
		} catch (JSONException e) {
			Logger.warn("MobclickAgent", "record dropped", e);
			return null;
		}
	}

	public void add(LaunchResponse record) {
		put("launch", record);
	}

	public void add(EventHandler record) {
		put("terminate", record);
	}

	public void add(EventRecord record) {
		put("event", record);
	}

	public void add(ErrorRecord record) {
		put("error", record);
	}

	public void add(String eventId, TimedEventRecord record) {
		JSONObject json = put("ekv", record);
		if (json != null) {
			try {
				// The event id is written onto the stored JSON entry, not onto the record, so the
				// ekv entry carries it.
				json.put("id", eventId);
			} catch (JSONException e) {
			}
		}
	}

	public int size() {
		int n = 0;
		for (Iterator it = data.keys(); it.hasNext();) {
			// Every value here is an array, because put, fromJson and merge store only arrays, so
			// optJSONArray does not return null.
			n += data.optJSONArray((String) it.next()).length();
		}
		return n;
	}

	public boolean hasEvents() {
		return size() > 0;
	}

	public void clear() {
		data = new JSONObject();
	}

	public void fromJson(JSONObject json) {
		// Loading replaces the queue, and values that are not arrays are left out.
		clear();
		for (Iterator it = json.keys(); it.hasNext();) {
			String kind = (String) it.next();
			JSONArray list = json.optJSONArray(kind);
			if (list != null) {
				try {
					data.put(kind, list);
				} catch (JSONException e) {
				}
			}
		}
	}

	public void merge(EventQueue other) {
		try {
			for (Iterator it = other.data.keys(); it.hasNext();) {
				String kind = (String) it.next();
				JSONArray from = other.data.getJSONArray(kind);
				JSONArray to = data.optJSONArray(kind);
				if (to == null) {
					to = new JSONArray();
					data.put(kind, to);
				}
				for (int i = 0; i < from.length(); i++) {
					// Items are appended as they are, so the same JSON objects then sit in both
					// queues.
					to.put(from.get(i));
				}
			}
		} catch (JSONException e) {
			Logger.warn("MobclickAgent", "merge failed", e);
		}
	}

	public void toJson(JSONObject json) throws JSONException {
		for (Iterator it = data.keys(); it.hasNext();) {
			String kind = (String) it.next();
			// The stored arrays themselves are put into json, not copies of them.
			json.put(kind, data.get(kind));
		}
	}
}
