/*
 * Bundles the views of one full news row: avatar, name, date, images, headline, summary, tag,
 * like, comment and share counts, and footer and action bars, together with the owning
 * NewsListView.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class ItemViewHolder {
	ImageView avatar;
	View header;
	TextView name;
	ImageView photo;
	TextView date;
	TextView extraInfo;
	ImageView thumbnail;
	TextView likeCount;
	TextView commentCount;
	TextView shareCount;
	ImageView likeIcon;
	TextView source;
	TextView headline;
	TextView summaryText;
	TextView tagLabel;
	View footerBar;
	View actionBar;
	View dividerLine;
	final NewsListView listView;

	ItemViewHolder(NewsListView listView) {
		this.listView = listView;
	}
}
