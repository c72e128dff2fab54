/*
 * Finishes a row collapse. When the animation ends, it sets the row's layout height to the target
 * given at construction, asks for a new layout, and tells the NewsListView which position was
 * collapsed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class CollapseAnimationListener implements Animation.AnimationListener {
	final View itemView;
	final NewsListView listView;
	final int position;
	final int targetHeight;

	public CollapseAnimationListener(NewsListView view, View child,
			int itemHeight, int idx) {
		this.listView = view;
		this.itemView = child;
		this.targetHeight = itemHeight;
		this.position = idx;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ViewGroup.LayoutParams params = itemView.getLayoutParams();
		params.height = targetHeight;
		// The height is changed only in the layout params, so a new layout pass is needed for it
		// to take effect.
		itemView.requestLayout();
		NewsListView.notifyItemCollapsed(listView, position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
