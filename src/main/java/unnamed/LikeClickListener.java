/*
 * Handles a tap on a like view in the full comment list. The first tap on a comment records its id
 * as liked, raises the shown count and highlights the icon. It also sends a like request and logs
 * the action. Later taps on an already liked comment do nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsCommentsListActivity;

class LikeClickListener implements View.OnClickListener {
	final CommentsAdapter adapter;

	LikeClickListener(CommentsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder)v.getTag();
		Comment comment = holder.item;
		// likedCommentIds lives on the activity and is also read by CommentsAdapter to pick the
		// highlighted icon when rows are rebound.
		if (!adapter.activity.likedCommentIds.contains(comment.commentId)){
			adapter.activity.likedCommentIds.add(comment.commentId);
			comment.likeCount++;
			if (NewsCommentsListActivity.isLikeNight(adapter.activity))
				((ImageView)v).setImageResource(R.drawable.comment_top_icon_h_nt);
			else
				((ImageView)v).setImageResource(R.drawable.comment_top_icon_h);
			holder.likeCountView.setText(String.valueOf(comment.likeCount));
			
			LikeCommentAPI request = new LikeCommentAPI(null);
			request.setCommentId(comment.commentId);
			request.dispatch();
			
			ContentValues values = new ContentValues();
			values.put("docid", adapter.activity.docId);
			values.put("commentid", comment.commentId);
			ActionReporter.logActionEventWithValues(adapter.activity, "likeComment", "commentListView", values);
		}
	}
}
