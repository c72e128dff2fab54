/*
 * Fetches a range of the user's favorite documents, marks each parsed item as a favorite, and
 * returns the list through getFavorites.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListAPI extends BaseRequest {
	LinkedList favorites = null;
	int total = 0;

	public FavoriteListAPI(RequestCallback callback) {
		this(callback, null);
	}

	public FavoriteListAPI(RequestCallback callback, CompositeTask parent) {
		super(callback, parent);
		
		request = new BaseServerUrls("interact/get-favorite");
	}

	public void requestFavorites(int uStart, int uEnd, String docType,
			boolean preload) {
		// The range is sent as given, with no check that uStart does not exceed uEnd.
		request.put("cstart", uStart);
		request.put("cend", uEnd);
		request.put("doc_type", docType);
		
		// The value chains further fields entries using literal "&fields=" separators, so it
		// relies on reaching the URL exactly as written.
		request.put("fields", "title&fields=source&fields=date&fields=image"
				+ "&fields=comment_count&fields=like" + "&fields=url"
				+ "&fields=category&fields=summary");
		request.put("preload", preload);
	}

	@Override
	protected void handleJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			// A fresh list is made for each response. A missing "result" array leaves it empty,
			// while a null response leaves it null.
			favorites = new LinkedList();
			try {
				JSONArray array = jsonObject.getJSONArray("result");
				
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						NewsItem fav = NewsItem
								.parse(array.getJSONObject(i));
						if (fav != null) {
							fav.isFavorite = true;
							favorites.add(fav);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public LinkedList getFavorites() {
		return favorites;
	}
}
