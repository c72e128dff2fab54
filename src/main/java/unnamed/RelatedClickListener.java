/*
 * Dispatches taps from related rows by view id. A like view raises a comment's count and sends a
 * like request, and a channel name opens that channel. A title opens its document in a new
 * NewsActivity, and the more-comments link opens the comment list. Taps are dropped while the
 * layout is busy or within 260 ms of layout.lastClickTime.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.NewsContentLayout;

import java.util.UUID;

class RelatedClickListener implements View.OnClickListener {
	final RelatedAdapter adapter;
	
	RelatedClickListener(RelatedAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (NewsContentLayout.isBusy(adapter.layout))
			return;
		if (System.currentTimeMillis() - adapter.layout.lastClickTime < 260)
			return;
		
		if (v.getId() == R.id.like) {
			Comment item = (Comment)v.getTag();
			// No record of earlier likes is checked here, so every accepted tap raises the count
			// and sends another request.
			if (item != null && !TextUtils.isEmpty(item.commentId)) {
				// add like action
				item.likeCount++;
				((ImageView)v).setImageResource(R.drawable.comment_top_icon_h);
				
				LikeCommentAPI request = new LikeCommentAPI(null);
				request.setCommentId(item.commentId);
				request.dispatch();
			}
		}else if (v.getId() == R.id.channelName) {
			ChannelInfo channelInfo = (ChannelInfo)v.getTag();
			if (channelInfo != null && !TextUtils.isEmpty(channelInfo.id)) {
				adapter.layout.openChannel(channelInfo.id, channelInfo.name);
			}
		}else if(v.getId() == R.id.newsTitle) {
			Object item = v.getTag();
			if (item != null) {
				String docId = null;
				// A title tag holds either a ChannelInfo from a channel row, which opens its first
				// document, or a NewsItem from a news row.
				if (item instanceof ChannelInfo) 
					docId = ((ChannelInfo)item).docId;
				else
					docId = ((NewsItem)item).docId;
				
				Intent intent = new Intent(adapter.layout.activity, NewsActivity.class);
				intent.putExtra("source_type", 6);
				intent.putExtra("docid", docId);
				// clear the cached news list
				SessionManager.getInstance().newsListCache = null;
				
				String uuid = UUID.randomUUID().toString();
				HipuApplication.getInstance().pushUrl(uuid);
				intent.putExtra("uuid", uuid);
				adapter.layout.activity.startActivity(intent);
			}
		}else if(v.getId() == R.id.moreComment) {
			adapter.layout.activity.onCommentClicked(null);
		}
	}
}
