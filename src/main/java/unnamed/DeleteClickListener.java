/*
 * Handles a tap on a comment's delete view. With no network it only shows a message. Otherwise it
 * sends a deletion task for the user's own comment, removes the comment from both lists locally
 * and decrements the comment count. It then refreshes the list, shows the empty view once both
 * lists are empty and logs the action.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsCommentsListActivity;

class DeleteClickListener implements View.OnClickListener {
	final CommentsAdapter adapter;

	DeleteClickListener(CommentsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		CommentViewHolder holder = (CommentViewHolder)v.getTag();
		Comment comment = holder.item;
		if (!HipuApplication.getInstance().isNetworkConnected()) {
			Toast.makeText(adapter.activity, R.string.delete_comment_no_network, Toast.LENGTH_LONG).show();
		}else{
			// Only own comments send the deletion request; CommentsAdapter shows the delete view
			// only on rows whose comment is marked mine.
			if (comment.mine) {
				CommentTask task = new CommentTask(adapter.activity.context);
				task.setParams(adapter.activity.docId, comment.commentId);
				NewsCommentsListActivity.executeRequest(adapter.activity, task);
				task.dispatch();
			}
			
			// remove the deleted comment from the comment list
			if (adapter.activity.hotComments != null)
				adapter.activity.hotComments.remove(comment);
			if (adapter.activity.newComments != null)
				adapter.activity.newComments.remove(comment);
			
			adapter.activity.commentCount--;
			// Refreshing the activity's adapter makes getCount recompute hotCount and newCount
			// from the shortened lists before rows are rebound.
			CommentsAdapter commentAdapter = NewsCommentsListActivity.getCommentAdapter(adapter.activity);
			commentAdapter.notifyDataSetChanged();
			
			if ((adapter.activity.hotComments == null || adapter.activity.hotComments.size() < 1) &&
				(adapter.activity.newComments == null || adapter.activity.newComments.size() < 1)){
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
			}
			
			ContentValues values = new ContentValues();
			values.put("docid", adapter.activity.docId);
			values.put("commentid", comment.commentId);
			ActionReporter.logActionEventWithValues(adapter.activity, "deleteComment", "commentListView", values);
		}
	}
}
