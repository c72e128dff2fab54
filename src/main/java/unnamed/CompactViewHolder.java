/*
 * Bundles the label, hint, icons, badge, value text and top and bottom bars of one compact row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CompactViewHolder {
	TextView label;
	TextView hint;
	ImageView leftIcon;
	ImageView rightIcon;
	TextView badge;
	TextView value;
	View topBar;
	View bottomBar;

	CompactViewHolder() {
	}
}
