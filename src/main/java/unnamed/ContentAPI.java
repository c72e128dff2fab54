/*
 * Fetches the full content of one or more documents in a single request and parses each into a
 * NewsItem. A non-empty batch is saved to the local news database before callers read it through
 * getDocuments. requestContents must be called first to build the comma-joined docid parameter.
 * execute records the start time before handing off to the base class.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAPI extends BaseRequest {
	private final String simpleName = ContentAPI.class.getSimpleName();
	private String[] docIds = null;
	LinkedList documents = null;
	private long startTime = 0l;

	public ContentAPI(RequestCallback callback) {
		this(callback, null);
	}

	public ContentAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		request = new BaseServerUrls("contents/content");
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			documents = new LinkedList();
			try {
				JSONArray array = jsonObject.getJSONArray("documents");
				
				// An empty array skips both the loop and the database save, leaving documents as
				// an empty list. Only items that parsed are saved.
				if (array != null && array.length() >= 1) {
					for (int i = 0; i < array.length(); i++) {
						NewsItem document = NewsItem
								.parse(array.getJSONObject(i));
						if (document != null) {
							documents.add(document);
						}
					}
					NewsDatabase.saveDocContents(documents);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	public void requestContents(String[] docIds, boolean hasBottomChannels,
			boolean hasRelatedDocs) {
		this.docIds = docIds;
		// With null ids nothing is put, so the request carries none of these parameters.
		if (docIds != null) {
			StringBuilder sb = new StringBuilder();
			// Null entries are dropped, and a comma is added only when the next entry is non-null.
			// For example, {"a", "b", null} yields "a,b".
			for (int i = 0; i < docIds.length; i++) {
				if (docIds[i] != null) {
					sb.append(docIds[i]);
					if (i < docIds.length - 1 && docIds[i + 1] != null) {
						sb.append(",");
					}
				}
			}
			String docIdsStr = sb.toString();
			request.put("docid", docIdsStr);
			request.put("bottom_channels", hasBottomChannels);
			request.put("related_docs", hasRelatedDocs);
			// bottom_comments is requested whatever the two flags say.
			request.put("bottom_comments", true);
		}
	}

	@Override
	public void execute() throws RequestException, AuthException {
		// The timestamp is taken before the base execute runs, so it marks the start of the whole
		// request.
		startTime = System.currentTimeMillis();
		super.execute();
	}

	public LinkedList getDocuments() {
		return documents;
	}

	public String[] getDocIds() {
		return docIds;
	}

	public void requestOfflineDownload() {
		request.put("offline_download", true);
	}
}
