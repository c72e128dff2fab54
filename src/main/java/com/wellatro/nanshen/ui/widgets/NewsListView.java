/*
 * Shows the rows of one news source in a pull-to-refresh list and keeps them in step with that
 * source's fetcher. setParams makes the fetcher from a type and a bundle and registers the view as
 * its FetchListener. A pull or a refresh starts a fetch through NewsRefreshListener, and
 * onFetchCompleted ends the loading state, caches, prefetches and redraws. buildItems flattens the
 * fetched records into typed Task rows, which the adapter, the click listeners and the static
 * helpers share through the items list and accessors that take the view as their first argument.
 * Feedback panels, popups and pending requests are per-view state that stop and
 * onDetachedFromWindow clear.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BannerCard;
import unnamed.CollapseAnimationListener;
import unnamed.DismissPopupRunnable;
import unnamed.DocumentGroup;
import unnamed.FeedbackClickListener;
import unnamed.ActionClickListener;
import unnamed.FetchListener;
import unnamed.ImageLoader;
import unnamed.ItemCommentList;
import unnamed.ItemTag;
import unnamed.LikeNewsAPI;
import unnamed.MatchListCard;
import unnamed.NewsFetcher;
import unnamed.NewsFetcherFactory;
import unnamed.NewsItem;
import unnamed.NewsItemClickListener;
import unnamed.NewsItemLongClickListener;
import unnamed.NewsListAdapter;
import unnamed.NewsListCallback;
import unnamed.NewsListScrollListener;
import unnamed.NewsRefreshListener;
import unnamed.NewsRequestListener;
import unnamed.RequestCallback;
import unnamed.ScrollToSelectionRunnable;
import unnamed.SessionManager;
import unnamed.Task;
import unnamed.Task2;
import unnamed.UserRef;

/** The pull-to-refresh news list of one channel or source: rows built from its fetcher's records. */
public class NewsListView extends PullToRefreshListView implements FetchListener {
	private static final String TAG = NewsListView.class.getSimpleName();

	/**
	 * Read once in the constructor; here only updateLikeCount uses it, to pick the night icon.
	 */
	public boolean nightMode;
	/**
	 * Set by refreshWithCount and setRefreshState; every completed fetch sets it back to false in
	 * onFetchCompleted.
	 */
	public boolean isLoading = false;
	public TextView footerView;
	public PopupWindow hintPopup = null;
	public PopupWindow feedbackPopup = null;
	/**
	 * A row's open feedback panel. bindNewsItem shows a panel open when it is either of these two,
	 * and hideFeedbackPanel hides both and clears them.
	 */
	public View feedbackPanel = null;
	public View openFeedbackPanel = null;
	public String feedbackItem = null;
	public String feedbackPosition = null;
	public RequestCallback requestListener = new NewsRequestListener(this);
	/**
	 * The same NewsRequestListener instance as requestListener.
	 */
	public RequestCallback bookListener = requestListener;

	/**
	 * Passed to NewsFetcherFactory and forwarded to the article screen; it stays 1 until setParams
	 * sets it.
	 */
	private int sourceType = 1;
	private Bundle params;
	private String channelId = null;
	private NewsFetcher fetcher = null;
	/**
	 * The rows on screen as Task objects; resume and applyLikeResult search it, and setItems
	 * replaces the whole list.
	 */
	private List items = new ArrayList();
	private final NewsListAdapter adapter;
	private NewsListCallback statusListener = null;
	/**
	 * Position given to scrollToItem, held here for the posted ScrollToSelectionRunnable.
	 */
	private int selectionIndex = 0;
	// saved and searched news get no like/dislike arrow
	private boolean searchMode = false;
	private boolean favorite = false;
	/**
	 * Requests added by addViewRef and not yet removed by handleRequest; they are cancelled when
	 * the view is detached.
	 */
	private final List<Task2> requests = new ArrayList<Task2>();
	/**
	 * Kept as a field because onRefreshing calls it directly, besides registering it as the pull
	 * listener.
	 */
	private final NewsRefreshListener refreshListener = new NewsRefreshListener(this);

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nightMode = HipuApplication.getInstance().nightMode;
		ListView list = getRefreshableView();
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 24, 0, 24);
		footerView.setVisibility(View.GONE);
		// The footer is added before setAdapter, which older Android versions require. false makes
		// it unselectable, and it stays GONE until something shows it.
		list.addFooterView(footerView, null, false);
		adapter = new NewsListAdapter(this, context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new NewsItemClickListener(this));
		list.setOnItemLongClickListener(new NewsItemLongClickListener(this));
		setOnRefreshListener(refreshListener);
		setOnScrollListener(new NewsListScrollListener(this));
	}

	public void setStatusListener(NewsListCallback listener) {
		statusListener = listener;
	}

	/** Shows the list of another source: the fetcher is made anew and fills the rows. */
	public void setParams(int type, Bundle params) {
		sourceType = type;
		this.params = params;
		// A null bundle leaves no channel id.
		channelId = params == null ? null : params.getString("channelid");
		// The old fetcher is detached first so its late results don't reach this list.
		if (fetcher != null) {
			fetcher.setListener(null);
		}
		// The factory may return null; then getCurrentCount is 0 and pause, resume and both
		// refreshes do nothing.
		fetcher = NewsFetcherFactory.create(type, params);
		adapter.notifyDataSetChanged();
		if (fetcher != null) {
			fetcher.setListenerAndList(this, null);
		}
	}

	@Override
	public void onFetchCompleted(int start, boolean success, int messageId) {
		// Runs for every completed fetch, good or bad: loading ends, the pull header closes, and a
		// broadcast tells other screens that loading stopped.
		isLoading = false;
		onRefreshComplete();
		Intent loading = new Intent("com.wellatro.nanshen.newslist_loading");
		loading.putExtra("loading", false);
		getContext().sendBroadcast(loading);
		// -1 marks a failure with no message to show.
		if (!success && messageId != -1) {
			Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
		}
		if (success && fetcher != null) {
			fetcher.saveToCache();
			// the articles of a loaded list are fetched ahead for reading offline
			fetcher.prefetchFromStart();
		}
		adapter.notifyDataSetChanged();
		if (statusListener != null) {
			statusListener.onLoadingChanged(false);
			// true asks for the empty state when there is no fetcher or it holds no records.
			statusListener.onRefreshStateChanged(fetcher == null || fetcher.isEmpty());
		}
	}

	/** Pulls the list down and fetches its first page again. */
	public void refresh(boolean scroll) {
		// Jumps to the top first so the pull header is in view when refreshing starts.
		getRefreshableView().setSelection(0);
		setRefreshing(scroll);
	}

	// This library version calls the refresh listener only on a pull, so setRefreshing starts the fetch here
	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		if (getState() == State.MANUAL_REFRESHING) {
			refreshListener.onRefresh(this);
		}
	}

	/** Fetches the first page again with count items, without the pull animation. */
	public void refreshWithCount(int count) {
		if (fetcher != null && fetcher.refresh(count)) {
			// Loading is marked only when the fetcher accepted the request, that is, when refresh
			// returned true.
			isLoading = true;
		}
	}

	public LinkedList getNewsList() {
		// null without a fetcher. openNewsItem passes it on to buildItems, which treats null as no
		// records.
		return fetcher == null ? null : fetcher.getNewsList();
	}

	public int getCurrentCount() {
		return fetcher == null ? 0 : fetcher.getNewsList().size();
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public void setIsFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void scrollToItem(int position) {
		selectionIndex = position;
		// Posted so the selection is set after work already queued on the UI thread rather than
		// during this call.
		post(new ScrollToSelectionRunnable(this));
	}

	public void pause() {
		if (fetcher != null) {
			fetcher.pause();
		}
	}

	public void resume() {
		if (fetcher != null) {
			fetcher.resume();
			// an article removed on its own screen leaves the list
			String removed = HipuApplication.getInstance().pendingInfo;
			// Cleared before the scan so the removal happens once, even when no row matches.
			HipuApplication.getInstance().pendingInfo = null;
			for (int i = 0; removed != null && i < items.size(); i++) {
				Object data = ((Task) items.get(i)).data;
				if (data instanceof NewsItem && removed.equals(((NewsItem) data).docId)) {
					adapter.removeItem(i);
					// Only the first row with that id is removed.
					break;
				}
			}
		}
		// Redraws even when there is no fetcher.
		adapter.notifyDataSetChanged();
	}

	public void stop() {
		hideFeedbackPanel(this);
		if (hintPopup != null) {
			hintPopup.dismiss();
			hintPopup = null;
		}
	}

	/** Tells once that a row's arrow gives feedback on the news. */
	public void showFeedbackTip() {
		// Marked as shown before the popup appears, so a failed show is not tried again.
		HipuApplication.getInstance().listFeedbackTip = true;
		TextView tip = new TextView(getContext());
		tip.setText(R.string.list_feedback_tip);
		tip.setBackgroundResource(R.color.list_tip_bg);
		tip.setPadding(16, 12, 16, 12);
		hintPopup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		try {
			hintPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
		} catch (RuntimeException e) {
			// not attached yet: the tip is skipped
			hintPopup = null;
			return;
		}
		postDelayed(new DismissPopupRunnable(this), 3000);
	}

	// keeps a request of the list, cancelled when the list goes away
	public void addViewRef(Task2 request) {
		requests.add(request);
	}

	public void handleRequest(Task2 request) {
		requests.remove(request);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Each request loses its callback before it is cancelled, so nothing it reports reaches
		// this detached view.
		for (Task2 request : requests) {
			request.setCallback(null);
			request.cancel();
		}
		requests.clear();
		super.onDetachedFromWindow();
	}

	public static String getLogTag() {
		return TAG;
	}

	public static String getChannelId(NewsListView v) {
		return v.channelId;
	}

	public static int getListType(NewsListView v) {
		return v.sourceType;
	}

	public static String getFeedbackTarget(NewsListView v) {
		// Returns the same value as getChannelId.
		return v.channelId;
	}

	public static int getSelectionIndex(NewsListView v) {
		return v.selectionIndex;
	}

	public static NewsListAdapter getListAdapter(NewsListView v) {
		return v.adapter;
	}

	public static NewsFetcher getNewsFetcher(NewsListView v) {
		return v.fetcher;
	}

	public static List getDisplayItems(NewsListView v) {
		return v.items;
	}

	public static void setItems(NewsListView v, List rows) {
		v.items = rows;
	}

	/** A drawable named by the server, or -1 when the app has none of that name. */
	public static int getDrawableId(NewsListView v, String name) {
		// getIdentifier returns 0 for a name not in the package. A null name is treated the same
		// way, so both give -1.
		int id = name == null ? 0 : v.getResources().getIdentifier(name, "drawable",
				v.getContext().getPackageName());
		return id == 0 ? -1 : id;
	}

	/** The article screen's pages in the list's order: each plain news row (0) and each document of a group (2). */
	public static ArrayList<Task> toListItems(LinkedList records) {
		// Example: a plain news record followed by a group of two documents gives three pages, and
		// the group's "more" row (type 3) is dropped.
		ArrayList<Task> pages = new ArrayList<Task>();
		for (Object row : buildItems(records)) {
			if (((Task) row).type == 0 || ((Task) row).type == 2) {
				pages.add((Task) row);
			}
		}
		return pages;
	}

	/**
	 * The rows of the records: a plain news row (type 0) per news item, a row per document of a
	 * group (type 2, arg2 = its index), per recommended channel (1) and per match (5), the "more"
	 * rows of a card (3 a channel, 4 explore), the banner row (6); arg1 is the record's index.
	 */
	public static List buildItems(List records) {
		// Example: records [plain news, group of two documents naming a more-channel] give rows 0
		// (arg1 0), 2 (arg1 1, arg2 0), 2 (arg1 1, arg2 1) and 3 (arg1 1).
		ArrayList rows = new ArrayList();
		for (int i = 0; records != null && i < records.size(); i++) {
			// Every record must be a NewsItem. Its card decides the row kind, and the first
			// matching branch wins.
			NewsItem news = (NewsItem) records.get(i);
			if (news.card == null) {
				rows.add(new Task(0, news.title, news, i));
			} else if (news.card instanceof BannerCard) {
				rows.add(new Task(6, null, ((BannerCard) news.card).getBanners(), i));
			} else if (news.card instanceof DocumentGroup) {
				LinkedList documents = ((DocumentGroup) news.card).getDocuments();
				for (int j = 0; j < documents.size(); j++) {
					NewsItem document = (NewsItem) documents.get(j);
					rows.add(new Task(2, document.title, document, null, i, j));
				}
				DocumentGroup group = (DocumentGroup) news.card;
				addShowMoreRow(rows, group.showMoreChannel, group.showMoreChannelName, group.showMoreChannelReason, i);
			} else if (news.card instanceof ItemCommentList) {
				ItemCommentList card = (ItemCommentList) news.card;
				for (int j = 0; j < card.getChannels().size(); j++) {
					rows.add(new Task(1, card.description, card.getChannels().get(j), card, i, j));
				}
				// The explore row appears only when the card asks for it, and its text is the
				// card's reason.
				if (card.showExplore) {
					rows.add(new Task(4, card.showExploreReason, null, card, i, 0));
				}
			} else if (news.card instanceof MatchListCard) {
				MatchListCard card = (MatchListCard) news.card;
				for (int j = 0; j < card.getMatches().size(); j++) {
					rows.add(new Task(5, null, card.getMatches().get(j), card, i, j));
				}
				addShowMoreRow(rows, card.showMoreChannel, card.showMoreChannelName, card.showMoreChannelReason, i);
			} else if (news.type2 == 7 || news.type2 == 8) {
				rows.add(new Task(news.type2, null, news.card, i));
			}
		}
		return rows;
	}

	// the "more of this channel" row under a card, when the server names a channel
	private static void addShowMoreRow(List rows, String id, String name, String reason, int record) {
		// No row is added when the server names no channel, that is, when the id is null or empty.
		if (!TextUtils.isEmpty(id)) {
			UserRef channel = new UserRef();
			channel.id = id;
			channel.name = name;
			// The reason text rides in the UserRef's bookCount.
			channel.bookCount = reason;
			rows.add(new Task(3, name, channel, record));
		}
	}

	/** Binds a news row; its ItemTag (feedback panel, arrow, like count) is kept under the row's id. */
	public static void bindNewsItem(NewsListView v, int index, View row, Task task, boolean topDivider) {
		NewsItem news = (NewsItem) task.data;
		ItemTag tag = (ItemTag) row.getTag(R.id.channel_news_normal_item);
		// A recycled row keeps its tag, so the view lookups and listeners are set up only the
		// first time a view is bound.
		if (tag == null) {
			tag = new ItemTag();
			tag.feedbackPanel = row.findViewById(R.id.feedbackPanel);
			tag.feedbackLayout = tag.feedbackPanel;
			tag.arrowIcon = (ImageView) row.findViewById(R.id.btnToggle);
			tag.feedbackButton = tag.arrowIcon;
			tag.likeCountView = (TextView) row.findViewById(R.id.likeCount);
			row.setTag(R.id.channel_news_normal_item, tag);
			// The arrow carries the same tag, so a handler given only the arrow can reach the
			// row's panel and like count.
			tag.arrowIcon.setTag(R.id.channel_news_normal_item, tag);
			tag.arrowIcon.setOnClickListener(new FeedbackClickListener(v));
			ActionClickListener action = new ActionClickListener(v);
			for (int id : new int[] { R.id.txtLike, R.id.txtUnlike }) {
				View button = tag.feedbackPanel.findViewById(id);
				// The like and unlike buttons carry the tag under the default key, all sharing one
				// listener.
				button.setTag(tag);
				button.setOnClickListener(action);
			}
		}
		// The row's default tag is its Task, and the ItemTag sits under a separate key so both
		// survive.
		row.setTag(task);
		row.findViewById(R.id.topDivider).setVisibility(topDivider ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.title)).setText(news.title);
		((TextView) row.findViewById(R.id.source)).setText(news.source);
		ImageView image = (ImageView) row.findViewById(R.id.image);
		image.setVisibility(news.image == null ? View.GONE : View.VISIBLE);
		if (news.image != null) {
			ImageLoader.getInstance().loadFull(image, news.image, 0, true, true);
		}
		// The row index is stored on the arrow and the panel on every bind, because a recycled
		// view now stands for another row.
		tag.arrowIcon.setTag(R.id.btnToggle, index);
		tag.arrowIcon.setVisibility(v.searchMode || v.favorite ? View.GONE : View.VISIBLE);
		tag.feedbackPanel.setTag(index);
		// The arrow points up exactly when the panel is shown open.
		boolean open = tag.feedbackPanel == v.openFeedbackPanel || tag.feedbackPanel == v.feedbackPanel;
		tag.feedbackPanel.setVisibility(open ? View.VISIBLE : View.GONE);
		setArrowState(v, tag.arrowIcon, !open);
		tag.likeCountView.setText(String.valueOf(news.likeCount));
		// The count is hidden when it is zero or below.
		tag.likeCountView.setVisibility(news.likeCount > 0 ? View.VISIBLE : View.GONE);
		updateLikeCount(v, tag.likeCountView, news.isLiked);
	}

	public static void setArrowState(NewsListView v, ImageView arrow, boolean closed) {
		arrow.setImageResource(closed ? R.drawable.list_feedback_trigger
				: R.drawable.list_feedback_trigger_up);
	}

	public static void hideFeedbackPanel(NewsListView v) {
		// Both remembered panels are hidden and then forgotten, and the list redraws so bound rows
		// reset their arrows.
		for (View panel : new View[] { v.feedbackPanel, v.openFeedbackPanel }) {
			if (panel != null) {
				panel.setVisibility(View.GONE);
			}
		}
		v.feedbackPanel = null;
		v.openFeedbackPanel = null;
		v.adapter.notifyDataSetChanged();
	}

	public static void updateLikeButton(NewsListView v, TextView like, boolean liked) {
		like.setText(liked ? R.string.feedback_liked : R.string.feedback_like);
	}

	public static void updateUnlikeButton(NewsListView v, TextView unlike) {
		unlike.setText(R.string.feedback_unlike);
	}

	public static void updateLikeCount(NewsListView v, TextView count, boolean liked) {
		// A liked row uses the highlighted icon; otherwise the night or day icon is chosen by
		// nightMode.
		int icon = liked ? R.drawable.list_like_small_h
				: v.nightMode ? R.drawable.list_like_small_nt : R.drawable.list_like_small;
		count.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}

	/** A like the server refused: the row's liked state and count are turned back. */
	public static void applyLikeResult(NewsListView v, LikeNewsAPI request) {
		// Every row holding that docId is reverted, for example a story shown both on its own and
		// inside a group.
		for (Object row : v.items) {
			Object data = ((Task) row).data;
			if (data instanceof NewsItem && request.getDocId() != null
					&& request.getDocId().equals(((NewsItem) data).docId)) {
				NewsItem news = (NewsItem) data;
				news.isLiked = !news.isLiked;
				// Example: liked with count 5 and refused becomes not liked with count 4. Not
				// liked with count 0 becomes liked with count 1. The count never drops below 0.
				news.likeCount = Math.max(0, news.likeCount + (news.isLiked ? 1 : -1));
			}
		}
		v.adapter.notifyDataSetChanged();
	}

	/** Folds a disliked row away, then drops it from the list. */
	public static void collapseItem(NewsListView v, View row, int position) {
		// Without a view there is nothing to animate, so the row is removed at once.
		if (row == null) {
			notifyItemCollapsed(v, position);
			return;
		}
		// Shrinks the height from full to zero toward the top edge over 300 ms. The listener is
		// given the row, its height before shrinking, and the position.
		Animation fold = new ScaleAnimation(1f, 1f, 1f, 0f);
		fold.setDuration(300);
		fold.setAnimationListener(new CollapseAnimationListener(v, row, row.getHeight(), position));
		row.startAnimation(fold);
	}

	public static void notifyItemCollapsed(NewsListView v, int position) {
		v.adapter.removeItem(position);
	}

	public static void openNewsItem(NewsListView v, Task task, int position, boolean fromPush) {
		NewsItem news = (NewsItem) task.data;
		Intent intent = new Intent(v.getContext(), NewsActivity.class);
		intent.putExtra("docid", news.docId);
		intent.putExtra("channelid", v.channelId);
		intent.putExtra("source_type", v.sourceType);
		// the page's index among the article screen's pages
		ArrayList<Task> pages = toListItems(v.getNewsList());
		int page = 0;
		// Looks for the page whose data is this same object. If none matches, the search stops on
		// the last page, and with no pages the index is 0. Example: 3 pages and no match give
		// index 2.
		while (page < pages.size() - 1 && pages.get(page).data != news) {
			page++;
		}
		intent.putExtra("index", page);
		// the article screen makes the same fetcher from them
		intent.putExtra("params", v.params);
		// the article screen pages through the same records
		SessionManager.getInstance().newsListCache = v.getNewsList();
		launchIntent(v, intent);
	}

	public static void openUrl(NewsListView v, String url) {
		Intent intent = new Intent(v.getContext(), com.wellatro.nanshen.ui.content.HipuWebViewActivity.class);
		intent.putExtra("url", url);
		launchIntent(v, intent);
	}

	public static void launchIntent(NewsListView v, Intent intent) {
		v.getContext().startActivity(intent);
	}

	public static void setRefreshState(NewsListView v, boolean loading) {
		// Only the flag changes; no fetch starts or stops.
		v.isLoading = loading;
	}
}
