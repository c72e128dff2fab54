/*
 * Groups arrays of row, image and text views with the NewsListView they belong to; all arrays
 * start as null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class ChildViewCache {
	View[] views;
	ImageView[] images;
	TextView[] texts;
	final NewsListView listView;

	ChildViewCache(NewsListView listView) {
		this.listView = listView;
	}
}
