/*
 * Feeds AppRecommendationActivity's recommended-app array into a list view. It reads the array
 * through the activity's static accessor on every call, so a replaced array shows after
 * notifyDataSetChanged. Each row binds the title, description and icon of one FriendApp, plus a
 * click listener that opens that app's link.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.settings.AppRecommendationActivity;

public class AppRecommendationAdapter extends BaseAdapter {

	final AppRecommendationActivity activity;

	public AppRecommendationAdapter(AppRecommendationActivity owner) {
		super();
		activity = owner;
	}

	public int getCount() {
		// The array must be non-null, possibly empty, before the list asks; a null array throws
		// here.
		return AppRecommendationActivity.getAppList(activity).length;
	}

	public Object getItem(int position) {
		return AppRecommendationActivity.getAppList(activity)[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		AppRecommendationViewHolder holder;
		// A new row gets the day or night layout and a holder of its child views stored as its
		// tag. A recycled row reuses that holder, so both layouts need the same ids.
		if (convertView == null) {  // if it's not recycled, initialize some
									// attributes
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Night mode is checked only when a row is inflated, so recycled rows keep the layout
			// they were made with.
			boolean night = AppRecommendationActivity.isNightMode(activity);
			if (night) {
				view = inflater.inflate(R.layout.app_recommended_item_night,
						parent, false);
			} else {
				view = inflater.inflate(R.layout.app_recommended_item, parent, false);
			}
			holder = new AppRecommendationViewHolder();
			holder.title = (TextView) view.findViewById(R.id.name);
			holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
			holder.description = (TextView) view.findViewById(R.id.description);
			view.setTag(holder);
		} else {
			holder = (AppRecommendationViewHolder) convertView.getTag();
			view = convertView;
		}
		final FriendApp item = AppRecommendationActivity.getAppList(activity)[position];

		holder.title.setText(item.title);
		holder.description.setText(item.description);
		ImageLoader.getInstance().loadWithFlag(holder.icon, item.icon, 4, false);
		// A fresh listener on every bind means a recycled row opens the link of the item it now
		// shows.
		view.setOnClickListener(new AppRecommendationClickListener(
				this, item));
		return view;
	}
}
