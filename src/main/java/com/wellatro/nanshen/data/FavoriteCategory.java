/*
 * Holds one favourite category parsed from a JSON object and writes it into a Parcel so it can be
 * passed between Android components. fromJson fills the public fields. writeToParcel writes them
 * in a fixed order: name, id, image, count, last update. Whatever reads the Parcel back must
 * follow that same order.
 */
package com.wellatro.nanshen.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonUtil;
import unnamed.FavoriteCategoryCreator;

public class FavoriteCategory implements Parcelable {
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new FavoriteCategoryCreator();
	public String name;
	public String categoryId;
	public String image;
	public int count;
	public String lastUpdate;

	public FavoriteCategory() {
	}

	public static FavoriteCategory fromJson(JSONObject jsonObject) {
		FavoriteCategory category = new FavoriteCategory();
		category.name = JsonUtil.optString(jsonObject, "name");
		// The JSON key is "id" but the value is stored in categoryId.
		category.categoryId = JsonUtil.optString(jsonObject, "id");
		category.image = JsonUtil.optString(jsonObject, "image");
		// 0 is passed as the fallback count.
		category.count = JsonUtil.optInt(jsonObject, "count", 0);
		category.lastUpdate = JsonUtil.optString(jsonObject, "last_update");

		return category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("FavoriteCategory{name='").append(name);
		sb.append("\', id='").append(categoryId);
		sb.append("\', image='").append(image);
		sb.append("\', count=").append(count);
		sb.append(", last_update='").append(lastUpdate).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Changing this order or adding a field breaks reading unless the creator changes to
		// match.
		parcel.writeString(name);
		parcel.writeString(categoryId);
		parcel.writeString(image);
		parcel.writeInt(count);
		parcel.writeString(lastUpdate);
	}
}
