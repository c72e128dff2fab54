/*
 * Loads the documents a user liked within one category, marks each as liked, and caches the raw
 * response per category in shared preferences under "prefix_category_list" followed by the
 * category id. setCategoryId must run before the request and before saveCache, because the cache
 * key uses the stored id. The static helpers read, parse and clear the same per-category entries,
 * so a list can be shown without a network call.
 */
package unnamed;

import android.content.SharedPreferences;

import com.wellatro.nanshen.HipuApplication;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeByCategoryAPI extends BaseRequest {
	private String categoryId;
	private LinkedList likes = null;

	public LikeByCategoryAPI(RequestCallback uUserId) {
		this(uUserId, null);
		request = new BaseServerUrls("interact/get-like-by-category");
	}

	public LikeByCategoryAPI(RequestCallback uUserId,
			CompositeTask mCurrentPositionObject) {
		super(uUserId, mCurrentPositionObject);
		request = new BaseServerUrls("interact/get-like-by-category");
	}

	/**
	 * Appends to the given list without clearing it. Nothing happens when either argument is null
	 * or no cache exists for the id.
	 */
	public static void loadCache(String categoryId, List list) {
		if (categoryId != null && list != null) {
			SharedPreferences sp = HipuApplication.getInstance()
					.getSharedPreferences("favorite_cache", 0);
			String json = sp.getString("prefix_category_list" + categoryId,
					null);
			if (json != null) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					parseDocuments(jsonObj, list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parsing stops at the first element that throws, keeping the items already added to the list.
	 */
	public static void parseDocuments(JSONObject json, List list) {
		try {
			if (json == null || list == null) {
				return;
			}
			JSONArray array = json.getJSONArray("documents");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					NewsItem item = NewsItem.parse(array
							.getJSONObject(i));
					if (item != null) {
						item.isLiked = true;
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void clearCache(String uCategoryId) {
		SharedPreferences sp = HipuApplication.getInstance()
				.getSharedPreferences("favorite_cache", 0);
		// The id is concatenated as is, so a null id targets the key "prefix_category_list"
		// followed by "null".
		sp.edit().putString("prefix_category_list" + uCategoryId, null)
				.commit();
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			saveCache(json);
			// A fresh list is made for each response. The cache is written before parsing, so it
			// holds the raw text even if parsing fails partway.
			likes = new LinkedList();
			parseDocuments(json, likes);
		}
	}

	public void setCategoryId(String uCategoryId) {
		this.categoryId = uCategoryId;
		// Besides the category id, the document type is fixed to news and preloading is turned
		// off.
		request.put("id", uCategoryId);
		request.put("doc_type", "news");
		request.put("fields", "title&fields=source&fields=date&fields=image"
				+ "&fields=image_urls&fields=comment_count&fields=like"
				+ "&fields=url&fields=category&fields=summary");
		request.put("preload", false);
	}

	public void saveCache(JSONObject json) {
		if (json != null) {
			SharedPreferences sp = HipuApplication.getInstance()
					.getSharedPreferences("favorite_cache", 0);
			String content = json.toString();
			// If categoryId is still null, the key ends in "null", so this call belongs after
			// setCategoryId.
			sp.edit()
					.putString("prefix_category_list" + categoryId, content)
					.commit();
		}
	}

	public List getLikes() {
		if (likes != null) {
			return likes;
		}
		return Collections.emptyList();
	}
}
