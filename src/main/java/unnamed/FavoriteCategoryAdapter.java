/*
 * Shows favorite categories as grid cells, backed by a list it shares with
 * FavoriteCategoryFragment. The fragment fills that list in place and then calls
 * notifyDataSetChanged. Each new cell gets the day or night layout, and its image box is sized
 * from display metrics read at construction. Every bind sets the image, the name with its count,
 * and a last-update line.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.data.FavoriteCategory;

import java.util.List;

class FavoriteCategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object that FavoriteCategoryCallback clears and refills; it is not copied
	 * here.
	 */
	private List categories;
	private DisplayMetrics metrics;

	public FavoriteCategoryAdapter(Context context, List categories) {
		this.context = context;
		this.categories = categories;
		metrics = HipuApplication.getInstance().getDisplayMetrics2();
	}

	public FavoriteCategory getCategory(int position) {
		// Unchecked cast, so every element must be a FavoriteCategory.
		return (FavoriteCategory) categories.get(position);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (HipuApplication.getInstance().nightMode) {
				view = inflater.inflate(R.layout.category_gridview_item_night,
						parent, false);
			} else {
				view = inflater.inflate(R.layout.category_gridview_item,
						parent, false);
			}
			// The box takes one of two equal shares of the width left after the margin. On a 720
			// px screen at density 2, width is (720 − 92) / 2 = 314 and height is (int)(314 ×
			// 0.5732484) = 179, truncated.
			int width = (int) ((metrics.widthPixels - 46 * metrics.density) / 2);

			// Sizing happens only on inflation; recycled cells keep their box.
			View imageContainer = view.findViewById(R.id.image_container);
			ViewGroup.LayoutParams layoutParams = imageContainer
					.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width * 0.5732484f);
			imageContainer.setLayoutParams(layoutParams);
		}
		FavoriteCategory category = getCategory(position);

		ImageView image = (ImageView) view
				.findViewById(R.id.imv_category_image);
		ImageLoader.getInstance().load(image,
				category.image, 2);
		TextView title = (TextView) view.findViewById(R.id.txv_title);
		// Renders as the name plus the count in parentheses, e.g. "Travel (12)".
		title.setText(category.name + " (" + category.count + ")");

		TextView updateTime = (TextView) view
				.findViewById(R.id.txv_update_time);
		CharSequence timeText = DateUtils.formatTime(category.lastUpdate,
				context, SessionManager.getInstance().lastTime);
		// The hint string, a space, then the formatted update time.
		updateTime.setText(context.getString(R.string.hint_last_update) + " "
				+ timeText);
		return view;
	}

}
