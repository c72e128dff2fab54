/*
 * Keeps the child views of one normal comment row together with the comment it shows. The like and
 * delete listeners reach both through their views' tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.ui.content.NewsCommentsListActivity;

public class CommentViewHolder {
	public Comment item;
	
	public ImageView iconView;
	public TextView timeView;
	public ImageView likeView;
	public TextView likeCountView;
	public TextView deleteView;
	public TextView nameView;
	public TextView contentView;
	public ImageView coverView;
	
	final NewsCommentsListActivity activity;
	
	public CommentViewHolder(NewsCommentsListActivity activity) {
		this.activity = activity;		
	}
}
