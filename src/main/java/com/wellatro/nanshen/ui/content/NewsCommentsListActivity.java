/*
 * Shows a document's comments: the hot ones and a paged list of new ones. The next PAGE_SIZE
 * comments, counted from the last shown comment's id, are loaded whenever the list is scrolled to
 * its end. Requests go through CommentsAPI with the CommentRequestCallback held in context, and
 * the static handlers take the results: handleCommentsResult appends pages and decides whether
 * more exist, and handleDeleteResult reports failed deletes. Writing a comment sends guests
 * through the login screen first, then opens the editor. A comment returned from the editor goes
 * to the top of the new list without a reload. The is...Night helpers all expose the activity's
 * nightMode.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.guide.CommentLoginActivity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.Comment;
import unnamed.CommentRequestCallback;
import unnamed.CommentTask;
import unnamed.CommentsAPI;
import unnamed.CommentsAdapter;
import unnamed.NewsItem;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.Task2;

/**
 * Hot and new comments of one document, paged as the list is scrolled; own comments can be
 * deleted and others liked. Opened with the NewsItem in extra "news".
 */
public class NewsCommentsListActivity extends HipuBaseActivity implements AbsListView.OnScrollListener {
	private static final int PAGE_SIZE = 30;
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_COMMENT = 2;

	public List<Comment> hotComments = null;
	public List<Comment> newComments = null;
	public NewsItem newsItem = null;
	public Set<String> likedCommentIds = new HashSet<String>();
	public RequestCallback context = new CommentRequestCallback(this);
	public String docId = null;
	/**
	 * Starts with the NewsItem's count. The server total replaces it on the first page, and each
	 * comment written here adds one.
	 */
	public int commentCount = 0;
	public View emptyView = null;
	public View loadingView = null;

	private CommentsAdapter adapter;
	/**
	 * Keeps onScroll from sending a second page request while one is out. handleCommentsResult
	 * clears it, on failure as well.
	 */
	private boolean loading = false;
	/**
	 * Becomes false once a page comes back shorter than PAGE_SIZE.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_comments_layout);
		newsItem = (NewsItem) getIntent().getSerializableExtra(NewsActivity.EXTRA_NEWS);
		// Without a news item the screen closes. The return keeps the view setup below from
		// running.
		if (newsItem == null) {
			finish();
			return;
		}
		docId = newsItem.docId;
		commentCount = newsItem.commentCount;
		// Night mode gets a fixed dark background on the root view.
		if (nightMode)
			findViewById(R.id.rootView).setBackgroundColor(Color.rgb(39, 42, 47));

		emptyView = findViewById(R.id.empty_view);
		loadingView = findViewById(R.id.loading);
		ListView listView = (ListView) findViewById(R.id.listview);
		adapter = new CommentsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// A null last id asks for the first page.
		loadComments(null);
		ActionReporter.logSimpleEvent(this, "PageCommentList");
	}

	private void loadComments(String lastCommentId) {
		loading = true;
		loadingView.setVisibility(View.VISIBLE);
		CommentsAPI api = new CommentsAPI(context);
		api.requestComments(docId, lastCommentId, PAGE_SIZE);
		addViewRef(api);
		api.dispatch();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// next page once the last row shows
		if (!loading && hasMore && newComments != null && newComments.size() > 0 && first + visible >= total)
			loadComments(newComments.get(newComments.size() - 1).commentId);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}

	public void onBack(View view) {
		onBackPressed();
	}

	public void onWriteComment(View view) {
		Account2 account = SessionManager.getInstance().getAccount();
		// guests (account type 0) log in first
		if (account == null || account.accountType == 0) {
			startActivityForResult(new Intent(this, CommentLoginActivity.class), REQUEST_LOGIN);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
		} else {
			openCommentEditor();
		}
	}

	private void openCommentEditor() {
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("docid", docId);
		intent.putExtra("news", newsItem);
		// A fresh random id is handed both to HipuApplication.pushUrl and to the editor under
		// "uuid".
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, REQUEST_COMMENT);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled login or editor changes nothing.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_LOGIN) {
			// After a successful login the editor opens directly, so the user need not tap again.
			openCommentEditor();
		} else if (requestCode == REQUEST_COMMENT && data != null) {
			Comment comment = (Comment) data.getSerializableExtra("comment");
			if (comment != null) {
				// The new comment goes first as the newest one. The count grows by one without
				// asking the server.
				if (newComments == null)
					newComments = new LinkedList<Comment>();
				newComments.add(0, comment);
				commentCount++;
				emptyView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only registers the task with addViewRef. It does not dispatch it.
	 */
	public static void executeRequest(NewsCommentsListActivity act, CommentTask task) {
		act.addViewRef(task);
	}

	public static CommentsAdapter getCommentAdapter(NewsCommentsListActivity act) {
		return act.adapter;
	}

	public static void onRequestFinished(NewsCommentsListActivity act, Task2 request) {
		act.removeViewRef(request);
	}

	public static void handleCommentsResult(NewsCommentsListActivity act, CommentsAPI api) {
		act.loading = false;
		// loading is already cleared, so a later scroll to the end retries the page.
		if (!api.getStatus().isSuccess() || !api.getResponse().isSuccess()) {
			Toast.makeText(act, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		LinkedList<Comment> page = api.getComments();
		// A null newComments marks the first answer, which also brings the hot comments and the
		// total.
		if (act.newComments == null) {
			// first page
			act.hotComments = api.getHotComments();
			act.newComments = page;
			act.commentCount = api.getTotal();
		} else if (page != null) {
			act.newComments.addAll(page);
		}
		// Example: with PAGE_SIZE 30, a full page of 30 keeps paging and a page of 12 ends it. A
		// null page also ends it.
		act.hasMore = page != null && page.size() >= PAGE_SIZE;
		// The empty view shows only when both the hot and the new lists are empty.
		boolean empty = (act.hotComments == null || act.hotComments.isEmpty())
				&& (act.newComments == null || act.newComments.isEmpty());
		act.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		act.adapter.notifyDataSetChanged();
	}

	// The comment is already gone from the list; a failed delete is only told.
	public static void handleDeleteResult(NewsCommentsListActivity act, CommentTask task) {
		if (!task.getStatus().isSuccess() || !task.getResponse().isSuccess())
			Toast.makeText(act, R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
	}

	public static boolean isTitleNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isDividerNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isItemNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isPersonalNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isHeaderNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isVerifiedIconNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isTopIconHighlightNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isTopIconNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}

	public static boolean isLikeNight(NewsCommentsListActivity act) {
		return act.nightMode;
	}
}
