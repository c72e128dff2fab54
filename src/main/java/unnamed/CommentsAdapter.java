/*
 * Backs the full comment list for one news item. Rows run in a fixed order: a title row, then a
 * hot divider and the hot comments when any exist, then a new-comments divider and the new
 * comments. getCount recomputes hotCount and newCount from the activity's lists, and getRowType
 * and getItem map positions against those cached sizes, so getCount has to run before rows are
 * laid out. Title and divider rows are inflated on every call. Comment rows reuse a matching
 * convertView and bind like and delete listeners, which work through a CommentViewHolder kept in
 * those views' tags.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsCommentsListActivity;

public class CommentsAdapter extends BaseAdapter {
	final NewsCommentsListActivity activity;
	
	/**
	 * These sizes are written only by getCount; getRowType and getItem read them, so positions are
	 * mapped against the lists as they were last counted.
	 */
	int hotCount = 0;
	int newCount = 0;
	
	public CommentsAdapter(NewsCommentsListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Every row reports itself disabled, so the list never handles row clicks; interaction goes
	 * through the like and delete views' own listeners.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Returns 0 for a comment row, 1 for the title, 2 for the hot divider and 3 for the new
	 * divider. With hotCount 2, position 1 is the hot divider, 2 and 3 are hot comments, 4 is the
	 * new divider and 5 onward are new comments.
	 */
	private int getRowType(int position) 
	{
		if (position == 0)
			return 1;  // title row
		else if (position == 1)
			return hotCount > 0 ? 2 : 3;  // divider row
		
		// With no hot comments, position 1 is the new divider and every later position is a
		// comment.
		if (hotCount < 1)
			return 0;  // normal comment
		
		if (position == hotCount + 2)
			return 3; // divider row
		else
			return 0;
	}

	@Override
	public int getCount() {
		// The title row, each list's divider (the hot one only when it has comments) and the
		// comments: two hot and three new give 1 + 3 + 4 = 8.
		int count = 0;
		if (activity.hotComments != null) {
			hotCount = activity.hotComments.size();
			count = hotCount > 0 ? hotCount + 2 : 1;
		}else{
			hotCount = 0;
			count = 1;
		}
		
		// With newComments null, no new-comments divider is counted, so only the title and any hot
		// rows remain.
		if (activity.newComments != null) {
			newCount = activity.newComments.size();
			count += newCount + 1; 
		}else{
			newCount = 0;
		}
		
		return count;
	}

	/**
	 * Maps a comment row back to its comment using the offsets of getRowType. With hotCount 2,
	 * position 3 gives hot index 1, and position 5 gives new index 0 (5 - 2 - 3). It is meant only
	 * for row type 0, because title and divider positions map to negative indices.
	 */
	@Override
	public Object getItem(int position) {
		if (hotCount > 0){
			if (position <= hotCount + 1)
				return activity.hotComments.get(position - 2);
			else if (newCount > 0)
				return activity.newComments.get(position - hotCount - 3);
		}else if (newCount > 0){
			return activity.newComments.get(position - 2);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Title and divider rows are always inflated fresh, and convertView is reused only for comment
	 * rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final int rowType = getRowType(position);
		
		if (rowType > 0) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (rowType == 1) {  // news title
				if (NewsCommentsListActivity.isTitleNight(activity))
					view = inflater.inflate(R.layout.doc_comment_title_item_night, parent, false);
				else
					view = inflater.inflate(R.layout.doc_comment_title_item, parent, false);
				
				TextView titleView = (TextView)view.findViewById(R.id.title);
				TextView sourceView = (TextView)view.findViewById(R.id.source);
				TextView timeView = (TextView)view.findViewById(R.id.time);
				titleView.setText(activity.newsItem.title);
				sourceView.setText(activity.newsItem.source);
				timeView.setText(DateUtils.formatTime(activity.newsItem.date, parent.getContext(), SessionManager.getInstance().lastTime));
			}else{  // divider
				if (NewsCommentsListActivity.isDividerNight(activity))
					view = inflater.inflate(R.layout.doc_comment_divider_night, parent, false);
				else
					view = inflater.inflate(R.layout.doc_comment_divider, parent, false);
				TextView titleView = (TextView)view.findViewById(R.id.title);
				if (rowType == 2) { // hot comments
					titleView.setText(activity.getString(R.string.hot_comment_title));
				}else{  // new comments
					titleView.setText(activity.getString(R.string.new_comment_title));
				}
			}
		}else{  // normal comment row
			// A recycled title or divider view fails the normal_comment id check, so a fresh
			// comment layout is inflated instead of being rebound.
			if (view == null || view.getId() != R.id.normal_comment) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				if (NewsCommentsListActivity.isItemNight(activity))
					view = inflater.inflate(R.layout.doc_comment_item_night, parent, false);
				else
					view = inflater.inflate(R.layout.doc_comment_item, parent, false);
			}
			
			CommentViewHolder holder = (CommentViewHolder)view.getTag();
			if (holder == null) {
				holder = new CommentViewHolder(activity);
				holder.iconView = (ImageView)view.findViewById(R.id.imgIcon);
				holder.timeView = (TextView)view.findViewById(R.id.time);
				holder.deleteView = (TextView)view.findViewById(R.id.btnDelete);
				holder.likeView = (ImageView)view.findViewById(R.id.like);
				holder.likeCountView = (TextView)view.findViewById(R.id.likeCount);
				holder.nameView = (TextView)view.findViewById(R.id.name);
				holder.contentView = (TextView)view.findViewById(R.id.comment);
				holder.coverView = (ImageView)view.findViewById(R.id.imgCover);
			}
			
			// When getItem returns null, the row keeps its inflated layout without any data bound.
			Comment comment = (Comment)getItem(position);
			if (comment != null) {
				if (comment.nickname != null) {
					String name = TextLengthUtil.truncateText(comment.nickname, 20, true);  // truncate the name
					holder.nameView.setText(name);
				}else{
					holder.nameView.setText(" ");
				}
				holder.timeView.setText(DateUtils.formatTime(comment.createdAt, parent.getContext(), SessionManager.getInstance().lastTime));
				holder.contentView.setText(comment.content);
				
				// Own comments get a tinted background and the personal cover plus a visible
				// delete view; other comments get the plain background and the header cover with
				// the delete view gone.
				if (comment.mine) {  // own comment: show the delete button
					holder.deleteView.setVisibility(View.VISIBLE);
					if (NewsCommentsListActivity.isPersonalNight(activity)) {
						view.setBackgroundColor(Color.rgb(45, 49, 62));
						holder.coverView.setImageResource(R.drawable.comment_personal_cover_nt);
					}else{
						view.setBackgroundColor(Color.rgb(225, 234, 246));
						holder.coverView.setImageResource(R.drawable.comment_personal_cover);
					}
				}else{
					holder.deleteView.setVisibility(View.GONE);
					if (NewsCommentsListActivity.isHeaderNight(activity)) {
						view.setBackgroundColor(Color.rgb(38, 38, 43));
						holder.coverView.setImageResource(R.drawable.comment_header_cover_nt);
					}else{
						view.setBackgroundColor(Color.rgb(240, 240, 240));
						holder.coverView.setImageResource(R.drawable.comment_header_cover);
					}
				}
				
				if (comment.verified) {  // verified account
					if (NewsCommentsListActivity.isVerifiedIconNight(activity))
						holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon_nt, 0);
					else
						holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_v_icon, 0);
				}else{
					holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				
				holder.likeCountView.setText(String.valueOf(comment.likeCount));
				
				// load comment user's avatar
				holder.iconView.setImageResource(R.drawable.weibo_icon);
				ImageLoader.getInstance().loadFull(holder.iconView, comment.profileImage, 
						4, true, true);
				
				// The like and delete listeners read the comment from the holder in their view's
				// tag, so item must be set before those tags are used.
				holder.item = comment;
				holder.likeView.setTag(holder);
				holder.deleteView.setTag(holder);
				if (activity.likedCommentIds.contains(comment.commentId)){  // check if it has been liked
					if (NewsCommentsListActivity.isTopIconHighlightNight(activity))
						holder.likeView.setImageResource(R.drawable.comment_top_icon_h_nt);
					else
						holder.likeView.setImageResource(R.drawable.comment_top_icon_h);
				}else{
					if (NewsCommentsListActivity.isTopIconNight(activity))
						holder.likeView.setImageResource(R.drawable.comment_top_icon_nt);
					else
						holder.likeView.setImageResource(R.drawable.comment_top_icon);
				}
				// Fresh listeners are attached on every bind; each one finds its comment only
				// through the clicked view's tag, not through the position.
				holder.likeView.setOnClickListener(new LikeClickListener(this));
				
				holder.deleteView.setOnClickListener(new DeleteClickListener(this));
			}
		}
		
		return view;
	}
}
