/*
 * Feeds a single-page ViewPager from views cached in the activity's pageViews array.
 * instantiateItem inflates a page only on first use and re-adds the cached view after that, and
 * destroyItem only detaches it, so the same view object survives paging. isViewFromObject matches
 * by identity because the page view itself is the key object.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideSlideActivity;

public class GuideSlidePagerAdapter extends PagerAdapter {

    final UserGuideSlideActivity activity;


    public GuideSlidePagerAdapter(UserGuideSlideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView(activity.pageViews[i]);

    }

    @Override
    public int getCount() {
        // Only index 0 is ever requested, so pageViews needs at least one slot.
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        if (activity.pageViews[i]==null) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.guide_slide_item, viewGroup, false);
            ImageButton buttonNext = (ImageButton)view.findViewById(R.id.btnStart);
            activity.pageViews[i] = view;
        }
        // The cached view must have been detached by destroyItem before this call, since a View
        // that already has a parent cannot be added again.
        viewGroup.addView(activity.pageViews[i], i);
        return activity.pageViews[i];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (view== object) {
            return true;
        }
        return false;
    }
}
