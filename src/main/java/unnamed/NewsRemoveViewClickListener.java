/*
 * Removes the swipe-back tip overlay from the window manager and drops the reference. Any
 * exception from the removal is ignored, so the reference is cleared even when removal throws.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsRemoveViewClickListener implements View.OnClickListener {

    final NewsActivity owner;

    public NewsRemoveViewClickListener(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        try
        {
            owner.windowManager.removeView(owner.swipeBackTipView);
        }
        catch (Exception e)
        {
        }

        owner.swipeBackTipView = null;
    }
}
