/*
 * Plain holder of a news row's view references; it has no behaviour of its own.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a news row that its feedback and like handlers change. */
public class ItemTag {
	public View feedbackPanel;
	public View feedbackLayout;
	public ImageView arrowIcon;
	public ImageView feedbackButton;
	public TextView likeCountView;
}
