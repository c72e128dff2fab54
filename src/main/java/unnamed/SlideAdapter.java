/*
 * Pages the gallery of SlideViewActivity. The page count is the activity's imageCount. Each page
 * is a new SlideViewItem that loads the image for its position, and a destroyed page releases its
 * item before it is removed from the container.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.nanshen.ui.content.SlideViewActivity;
import com.wellatro.nanshen.ui.content.SlideViewItem;

/**
 * One SlideViewItem page per image of the gallery; the page is tagged with its index.
 */
public class SlideAdapter extends PagerAdapter {
	final SlideViewActivity activity;

	public SlideAdapter(SlideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.imageCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SlideViewItem item = new SlideViewItem(activity);
		item.setTag(Integer.valueOf(position));
		// without a list the gallery shows only the url it was opened with
		String url = activity.imageUrls != null && position < activity.imageUrls.size()
				? (String) activity.imageUrls.get(position) : activity.url;
		// The news docId goes with the url when the activity has news; otherwise null is passed.
		item.setImageUrl(url, activity.news != null ? activity.news.docId : null);
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// release runs before removeView, so the item's image work ends while it is still
		// attached.
		SlideViewItem item = (SlideViewItem) object;
		item.release();
		container.removeView(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so an identity check is enough.
		return view == object;
	}
}
