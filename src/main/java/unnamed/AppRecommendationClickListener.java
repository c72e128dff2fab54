/*
 * Opens one recommended app's link with an ACTION_VIEW intent from the owning activity, then logs
 * a click event carrying the app's title.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AppRecommendationClickListener implements View.OnClickListener {
	final FriendApp item;
	final AppRecommendationAdapter adapter;

	AppRecommendationClickListener(AppRecommendationAdapter parent,
			FriendApp item) {
		adapter = parent;
		this.item = item;
	}

	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(item.link));
		// If no activity handles the URI, startActivity throws ActivityNotFoundException and the
		// event below is never logged.
		adapter.activity.startActivity(intent);

		ContentValues vars = new ContentValues();
		vars.put("name", item.title);
		ActionReporter.logActionEventWithValues(view.getContext(),
				"clickAppRecommendation", "appRecommend",
				vars);
	}
}
