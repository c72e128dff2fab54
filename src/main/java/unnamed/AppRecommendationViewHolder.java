/*
 * Caches a recommendation row's title, icon and description views so AppRecommendationAdapter can
 * rebind a recycled row without new lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class AppRecommendationViewHolder {
	TextView title = null;
	ImageView icon = null;
	TextView description = null;

	AppRecommendationViewHolder() {
	}
}
