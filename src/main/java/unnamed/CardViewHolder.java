/*
 * Bundles the icon, text, divider and footer views of one card-style row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CardViewHolder {
	ImageView icon;
	TextView title;
	TextView summary;
	View divider;
	View footer;
	TextView count;

	CardViewHolder() {
	}
}
