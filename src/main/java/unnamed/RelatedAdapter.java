/*
 * Feeds the list under an article with three consecutive sections: related news, related channels,
 * then comments. getView maps a position to a section by the layout's newsCount and channelCount
 * and passes the index within that section to a builder. Each builder inflates a day or night
 * layout, shows the section head and top divider only on its first row, binds the item's fields
 * and tags clickable views with the item for the shared RelatedClickListener. Rows are inflated on
 * every call and convertView is not reused. getCount returns layout.totalCount as given.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class RelatedAdapter extends BaseAdapter {
	final NewsContentLayout layout;
	/**
	 * One listener serves every row and tells the targets apart by the clicked view's id and tag.
	 */
	View.OnClickListener clickListener = new RelatedClickListener(this);
	
	public RelatedAdapter(NewsContentLayout layout) {
		this.layout = layout;
	}
	
	private View createNewsItemView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		if (layout.nightMode) 
			view = inflater.inflate(R.layout.doc_relate_news_item_night, parent, false);
		else
			view = inflater.inflate(R.layout.doc_relate_news_item, parent, false);
		View topDivider = view.findViewById(R.id.topDivider);
		View divider = view.findViewById(R.id.middleDivider);
		View head = view.findViewById(R.id.head);
		// The section's first row keeps its head and top divider but hides the middle divider;
		// later rows show only the middle divider.
		if (position == 0) {
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
		}
		
		TextView titleView = (TextView)view.findViewById(R.id.newsTitle);
		TextView sourceView = (TextView)view.findViewById(R.id.newsSource);
		TextView timeView = (TextView)view.findViewById(R.id.newsTime);
		NewsItem item = layout.newsList.get(position);
		titleView.setText(item.title);
		sourceView.setText(item.source);
		timeView.setText(DateUtils.formatTime(item.date, parent.getContext(), SessionManager.getInstance().lastTime));
		// The title's tag carries the news item so the click listener can open it by docId.
		titleView.setTag(item);
		titleView.setOnClickListener(clickListener);
		
		return view;
	}
	
	private View createChannelItemView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		if (layout.nightMode) 
			view = inflater.inflate(R.layout.doc_relate_channel_item_night, parent, false);
		else
			view = inflater.inflate(R.layout.doc_relate_channel_item, parent, false);
		View topDivider = view.findViewById(R.id.topDivider);
		View divider = view.findViewById(R.id.middleDivider);
		View head = view.findViewById(R.id.head);
		if (position == 0) {
			divider.setVisibility(View.GONE);
		}else{
			divider.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.GONE);
			head.setVisibility(View.GONE);
		}
		
		TextView channelNameView = (TextView)view.findViewById(R.id.channelName);
		TextView titleView = (TextView)view.findViewById(R.id.newsTitle);
		ChannelInfo item = layout.channelList.get(position);
		channelNameView.setText(item.name);
		titleView.setText(item.title);
		// Both views carry the channel: a tap on the name opens the channel, and a tap on the
		// title opens the channel's first document.
		channelNameView.setTag(item);
		titleView.setTag(item);
		
		channelNameView.setOnClickListener(clickListener);
		titleView.setOnClickListener(clickListener);
		
		return view;
	}
	
	private View createCommentItemView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		if (layout.nightMode) 
			view = inflater.inflate(R.layout.doc_related_comment_item_night, parent, false);
		else
			view = inflater.inflate(R.layout.doc_related_comment_item, parent, false);
		View head = view.findViewById(R.id.head);
		View topDivider = view.findViewById(R.id.topDivider);
		View divider = view.findViewById(R.id.middleDivider);
		if (position > 0) {
			head.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
		}
		
		View moreComment = view.findViewById(R.id.moreComment);
		// Only the row at commentCount - 1 keeps the more-comments link; with commentCount 3, rows
		// 0 and 1 hide it and row 2 shows it.
		if (position < layout.commentCount - 1) {
			moreComment.setVisibility(View.GONE);
		}
		
		ImageView iconView = (ImageView)view.findViewById(R.id.imgIcon);
		TextView nameView = (TextView)view.findViewById(R.id.name);
		TextView timeView = (TextView)view.findViewById(R.id.time);
		ImageView likeView = (ImageView)view.findViewById(R.id.like);
		TextView likeCountView = (TextView)view.findViewById(R.id.likeCount);
		TextView contentView = (TextView)view.findViewById(R.id.comment);
		
		Comment item = layout.commentList.get(position);
		nameView.setText(item.nickname);
		timeView.setText(DateUtils.formatTime(item.createdAt, parent.getContext(), SessionManager.getInstance().lastTime));
		// A zero count is made INVISIBLE rather than GONE, so it keeps its space in the row.
		if (item.likeCount > 0)
			likeCountView.setText(String.valueOf(item.likeCount));
		else
			likeCountView.setVisibility(View.INVISIBLE);
		contentView.setText(item.content);
		
		likeView.setTag(item);
		moreComment.setTag(item);
		
		likeView.setOnClickListener(clickListener);
		moreComment.setOnClickListener(clickListener);
		
		return view;
	}

	@Override
	public int getCount() {
		return layout.totalCount;
	}

	/**
	 * getItem and getItemId carry no data; rows are bound directly from the layout's lists in
	 * getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// With newsCount 2 and channelCount 1, positions 0 and 1 are news 0 and 1, position 2 is
		// channel 0 (2 - 2) and position 3 is comment 0 (3 - 2 - 1).
		if (position < layout.newsCount && layout.newsCount > 0) {
			view = createNewsItemView(position, parent);
		}else if (position < layout.channelCount + layout.newsCount && layout.channelCount > 0) {
			view = createChannelItemView(position - layout.newsCount, parent);
		}else{
			view = createCommentItemView(position - layout.newsCount - layout.channelCount, parent);
		}
		return view;
	}
}
