/*
 * Loads the user's liked items grouped by category and caches the raw response in shared
 * preferences, so the list can be rebuilt later through loadCategories. handleJson writes the
 * cache first and then parses into the instance list. The static helpers read, parse, overwrite or
 * clear the same "favorite_category_list" entry, and parsing also stores the reported total on the
 * session singleton.
 */
package unnamed;

import android.content.SharedPreferences;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.data.FavoriteCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteCategoryAPI extends BaseRequest {
	private List categories;

	public FavoriteCategoryAPI(RequestCallback mParent,
			CompositeTask mCurrentPositionObject) {
		super(mParent, mCurrentPositionObject);
		
		request = new BaseServerUrls("interact/get-like-by-category");
		categories = new ArrayList();
	}

	/**
	 * Returns the total from the cached JSON, or 0 when there is no cache or it fails to parse.
	 * The given list is cleared only after the cached text parses as JSON, so a malformed cache
	 * leaves the list untouched.
	 */
	public static int loadCategories(List uCats) {
		SharedPreferences sp = HipuApplication.getInstance()
				.getSharedPreferences("favorite_cache", 0);
		int total = 0;
		String json = sp.getString("favorite_category_list", null);
		
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (uCats != null) {
					uCats.clear();
				}
				total = parseCategories(jsonObj, uCats);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return total;
	}

	public static int parseCategories(JSONObject json, List uCats) {
		// If either argument is null, nothing is parsed and the session total is not updated.
		if (json != null && uCats != null) { 
			int total = 0;
			try {
				total = JsonUtil.optInt(json, "total", 0);
				SessionManager.getInstance().recommendTotal = total; 
				
				// A total of 0 returns before "categories" is read, so uCats gains no entries even
				// if the array is present.
				if (total == 0) {
					return 0;
				}
				
				JSONArray array = json.getJSONArray("categories");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject oj = array.getJSONObject(i);
						FavoriteCategory cat = FavoriteCategory
								.fromJson(oj);
						if (cat != null) {
							uCats.add(cat);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return total;
		}
		return 0;
	}

	public static void saveCategories(JSONObject json) {
		SharedPreferences sp = HipuApplication.getInstance()
				.getSharedPreferences("favorite_cache", 0);
		if (json != null) {
			String content = json.toString();
			// commit writes synchronously. A null json stores null, which has the same effect as
			// clearCategories.
			sp.edit().putString("favorite_category_list", content).commit();
		} else {
			sp.edit().putString("favorite_category_list", null).commit();
		}
	}

	public static void clearCategories() {
		SharedPreferences sp = HipuApplication.getInstance()
				.getSharedPreferences("favorite_cache", 0);
		sp.edit().putString("favorite_category_list", null).commit();
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			saveCategories(json);
			// Parsing appends to the list created in the constructor, so a second response on the
			// same instance adds to the entries already there.
			parseCategories(json, categories);
		}
	}

	public List getCategories() {
		if (categories != null) {
			return categories;
		}
		return Collections.emptyList();
	}
}
