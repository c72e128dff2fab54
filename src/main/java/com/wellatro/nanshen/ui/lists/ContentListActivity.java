/*
 * Shows a news list in a NewsListFragment2 for a channel id, a keyword search, a named source, or
 * the hot list for id -998. onCreate reads its parameters from saved state, from an ACTION_VIEW
 * link, or from intent extras. It maps them to a sourceType (0 channel, 3 keywords, 7 source, 4
 * hot), passes them as fragment arguments and sets up the header, colours and spinner. The book
 * button sends a BookChannelResponse whose result goes to ChannelSubscribeCallback. Receivers for
 * list loading and account creation are registered in onCreate and removed in onDestroy. The
 * channel's newsCount is raised in onCreate and lowered in onDestroy, so it counts the open list
 * screens showing that channel. Static accessors at the end let helper classes read and change
 * private fields.
 */
package com.wellatro.nanshen.ui.lists;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.channel.ChannelEditActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import unnamed.AccountCreatedReceiver;
import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.BookChannelResponse;
import unnamed.Channel;
import unnamed.ChannelManager;
import unnamed.ChannelSubscribeCallback;
import unnamed.ContentListNavigation;
import unnamed.NewsItem;
import unnamed.NewsListFragment2;
import unnamed.NewsLoadingReceiver;
import unnamed.Logger;
import unnamed.PrefsStore;
import unnamed.RequestCallback;
import unnamed.SessionManager;

public class ContentListActivity extends HipuBaseFragmentActivity {
	private static final String TAG = ContentListActivity.class.getSimpleName();

	/**
	 * The static setChannelId can replace this value after creation, while originalChannelId keeps
	 * the id the screen opened with.
	 */
	private String channelId; // 频道id
	private String channelName = null; // 频道名称
	private String sourceName; // 来源名字
	private Channel channel = null; // 频道信息
	private TextView titleView;
	private ImageView refreshButton = null;
	// 最初的频道id
	private String originalChannelId = null;
	private Button bookButton;
	private boolean hideBookButton = false;
	private String keywords = null;
	private String wordId = null;
	/**
	 * "token" survives only on the link path. The saved-state and extras paths overwrite it, with
	 * null when the key is absent.
	 */
	private String keywordType = "token";
	/**
	 * docChannelId and docId are read only from intent extras and are not saved in
	 * onSaveInstanceState, so they are null after a restore.
	 */
	String docChannelId = null;
	String docId = null;
	/**
	 * Set only on the link path. When true, every onResume calls onRefresh.
	 */
	private boolean autoRefresh;
	private int sourceType = 0;
	/**
	 * Set only on the link path. It switches onBackPressed to the task-scanning branch.
	 */
	private boolean isFromBrowser;
	private boolean createChannel = false;
	private NewsListFragment2 newsListFragment = null;
	private Bundle fragmentArgs = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		setContentView(R.layout.content_list_layout);

		// 添加上下滑动事件
		SwipableVerticalLinearLayout navigableLinearLayout = (SwipableVerticalLinearLayout) findViewById(R.id.container);
		navigableLinearLayout.setOnSwipingListener(new ContentListNavigation(this));

		// The restore path brings back the saved fields only. isFromBrowser and autoRefresh keep
		// their defaults, false.
		if (savedInstanceState != null) {
			channelId = savedInstanceState.getString("channelid");
			originalChannelId = channelId;
			channelName = savedInstanceState.getString("channelname");
			sourceName = savedInstanceState.getString("sourcename");
			keywords = savedInstanceState.getString("keywords");
			wordId = savedInstanceState.getString("wordId");
			keywordType = savedInstanceState.getString("keywordtype");
			hideBookButton = savedInstanceState.getBoolean("hide_book_button", false);
			sourceType = savedInstanceState.getInt("source_type", 0);
			createChannel = savedInstanceState.getBoolean("create_channel", false);
		} else {
			Intent intent = getIntent();
			// The action check runs before equals, so an intent without an action goes straight to
			// the extras branch.
			if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) { // 第三方跳转进来
				Account2 session = SessionManager.getInstance().getAccount();
				// With no account, or a negative user id, the receiver is registered before
				// createAccount is called, so it is in place for the com.wellatro.create_account
				// broadcast. A user id of 0 skips this step.
				if (session == null || session.userId < 0) {
					registerAccountReceiver();
					HipuApplication.createAccount(this);
				}
				Uri uri = intent.getData();
				// A link without data, or without both query parameters, closes the screen at
				// once. The loading receiver and the fragment are then never set up.
				if (uri == null) {
					finish();
					return;
				}
				Logger.info(TAG, "from browser:" + uri.toString());
				channelId = uri.getQueryParameter("channelid");
				channelName = uri.getQueryParameter("channelname");

				if (channelName != null) {
					try {
						// The query value is decoded again as UTF-8. If that throws, the value
						// from getQueryParameter is kept.
						channelName = URLDecoder.decode(channelName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (channelId == null || channelName == null) {
					finish();
					return;
				}
				originalChannelId = channelId;
				sourceType = 0;
				autoRefresh = true;// onResume里开始执行
				isFromBrowser = true;

				PrefsStore.putBoolean("Network_Connection_Warning", true);
				ActionReporter.logSimpleEvent(this, "open_news_channel_from_browser");
			} else {
				channelId = intent.getStringExtra("channelid");
				originalChannelId = channelId;
				channelName = intent.getStringExtra("channelname");
				sourceName = intent.getStringExtra("sourcename");
				keywords = intent.getStringExtra("keywords");
				wordId = intent.getStringExtra("wordId");
				keywordType = intent.getStringExtra("keywordtype");
				sourceType = intent.getIntExtra("source_type", 0);
				createChannel = intent.getBooleanExtra("create_channel", false);

				docChannelId = intent.getStringExtra("doc_channelid");
				docId = intent.getStringExtra("doc_docid");

			}
		}
		// Id "-998" overrides whatever the earlier paths set. It forces sourceType 4 and the
		// localised hot-news title.
		if (!TextUtils.isEmpty(channelId) && channelId.equals("-998")) {
			// 最热频道
			sourceType = 4;
			channelName = getString(R.string.hot_news);
		}
		registerLoadingReceiver();

		// create a new Fragment to be placed in the activity layout
		newsListFragment = new NewsListFragment2();

		// Each source type gets its own set of arguments. Type 4 receives only source_type.
		fragmentArgs.putInt("source_type", sourceType);
		if (sourceType == 0) {
			fragmentArgs.putString("channelid", channelId);
			fragmentArgs.putString("channelname", channelName);
			// Raising newsCount here pairs with the decrement in onDestroy. The channel's stored
			// name is replaced with the name this screen received.
			channel = SessionManager.getInstance().findAnyEntry(channelId);
			if (channel != null) {
				channel.newsCount++;
				channel.channelName = channelName;
			}
		} else if (sourceType == 3) {
			fragmentArgs.putString("keywords", keywords);
			fragmentArgs.putString("keywordtype", keywordType);
			fragmentArgs.putString("wordId", wordId);
			fragmentArgs.putString("channelid", channelId);

			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		} else if (sourceType == 7) {
			fragmentArgs.putString("sourcename", sourceName);
			fragmentArgs.putString("keywords", keywords);

			fragmentArgs.putString("doc_docid", docId);
			fragmentArgs.putString("doc_channelid", docChannelId);
		}
		newsListFragment.setArguments(fragmentArgs);

		// Add the fragment to the 'fragment_container' FrameLayout
		NewsListFragment2 restoredFragment = savedInstanceState == null ? null
				: (NewsListFragment2) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (restoredFragment != null) {
			newsListFragment = restoredFragment;
		} else {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newsListFragment)
					.commit();
		}
		titleView = (TextView) findViewById(R.id.channel_title);
		bookButton = (Button) findViewById(R.id.btnBook);

		refreshButton = (ImageView) findViewById(R.id.btnRefresh);

		// Night mode swaps colours and drawables in the header. Day mode hides the night mask
		// overlay instead.
		if (nightMode) {
			titleView.setTextColor(Color.rgb(169, 177, 190));
			findViewById(R.id.headerBar).setBackgroundResource(R.drawable.list_top_bar_nt);
			refreshButton.setImageResource(R.drawable.list_refresh_nt);
			bookButton.setTextColor(Color.rgb(172, 172, 172));
			bookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.book_channel_nt, 0, 0, 0);
			((ImageButton) findViewById(R.id.button_back))
					.setImageResource(R.drawable.selector_back_white_button_nt);
		} else {
			findViewById(R.id.night_mask).setVisibility(View.GONE);
		}
		updateTitle();
		// The spinner starts here. The static hideLoading lets outside classes stop it.
		showLoading();

		// 埋点
		ActionReporter.logSimpleEvent(this, "PageChnNewsList");
	}

	/**
	 * Sets the title and hides the book button when booking makes no sense. For type 0, the button
	 * is disabled and hidden if the user already has this channel id. Type 3 shows the keywords
	 * and copies them into channelName, so the final name check and getChannelName both see the
	 * keywords. Types 7 and 4 always hide the button. Last, any subscribed channel with the same
	 * name as channelName hides the button, whatever the type.
	 */
	private void updateTitle() {
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		if (sourceType == 0) {
			if (channelName != null) {
				titleView.setText(channelName);
			}
			if (channelId != null && data != null && data.containsId(channelId)) {
				disableBookButton();
			}
		} else if (sourceType == 3) {
			titleView.setText(keywords);
			this.channelName = keywords;
		} else if (sourceType == 7) {
			titleView.setText(sourceName);
			bookButton.setVisibility(View.INVISIBLE);
		} else if (sourceType == 4) {
			titleView.setText(channelName);
			bookButton.setVisibility(View.INVISIBLE);
		}

		if (data != null && data.containsName(channelName)) {
			bookButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * INVISIBLE, not GONE, keeps the button's space, so the header layout does not shift.
	 */
	private void disableBookButton() {
		bookButton.setEnabled(false);
		bookButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 订阅频道
	 */
	private void subscribeChannel() {
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		boolean duplicatedChannelName = false;
		// Does nothing if no user data is loaded. onBookChannel creates it first,
		// but the path from onActivityResult does not.
		if (data == null) {
			return;
		}
		// Names are compared to keywords without regard to case: a subscribed channel named "nba"
		// blocks keywords "NBA" and shows a toast instead of sending a request.
		for (Object item : data.getChannels()) {
			Channel entry = (Channel) item;
			if (entry.channelName != null && entry.channelName.equalsIgnoreCase(keywords)) {
				duplicatedChannelName = true;
				break;
			}
		}
		if (duplicatedChannelName) {
			Toast.makeText(this, R.string.duplicated_channel_found, Toast.LENGTH_SHORT).show();
		} else {
			BookChannelResponse response = new BookChannelResponse(subscribeCallback);
			// Always sends a keyword channel request, whatever the sourceType.
			response.setWordChannel(keywords, wordId, "channel_news_list");
			addViewRef(response);
			response.dispatch();
		}
	}

	/**
	 * A single callback serves both onBookChannel and subscribeChannel.
	 */
	RequestCallback subscribeCallback = new ChannelSubscribeCallback(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 comes from onEditChannel, and its RESULT_OK triggers onRefresh. For request
		// 200, only result code 20 leads to subscribeChannel; other codes are ignored.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			onRefresh(null);
		} else if (requestCode == 200) {
			switch (resultCode) {
			case 20:
				subscribeChannel();
				break;

			default:
				break;
			}
		}
	}

	BroadcastReceiver loadingReceiver = null;

	private void showLoading() {
		if (refreshButton != null) {
			Animation ra = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
			refreshButton.startAnimation(ra);
		}
	}

	private void hideLoading() {
		if (refreshButton != null) {
			refreshButton.clearAnimation();
		}
	}

	/**
	 * The action string must match the broadcast the list loading side sends. NewsLoadingReceiver
	 * gets this activity so it can call back into it.
	 */
	private void registerLoadingReceiver() {
		loadingReceiver = new NewsLoadingReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wellatro.nanshen.newslist_loading");
		registerReceiver(loadingReceiver, intentFilter);
	}

	private void unregisterLoadingReceiver() {
		if (loadingReceiver != null) {
			unregisterReceiver(loadingReceiver);
			loadingReceiver = null;
		}
	}

	private AccountCreatedReceiver accountReceiver;

	private void registerAccountReceiver() {
		// Any earlier receiver is removed first, so at most one account receiver is registered at
		// a time.
		if (accountReceiver != null) {
			unregisterAccountReceiver();
		}
		accountReceiver = new AccountCreatedReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wellatro.create_account");
		registerReceiver(accountReceiver, intentFilter);
	}

	private void unregisterAccountReceiver() {
		if (accountReceiver != null) {
			unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@TargetApi(11)
	@Override
	public void onBackPressed() {
		// Opened from a link on API 11 or higher, back looks through up to 100 running tasks for
		// one that belongs to this app. It takes the first whose base activity is not a
		// ContentListActivity, or a ContentListActivity task holding more than one activity; tasks
		// holding only a lone ContentListActivity are skipped. If none is found,
		// SidebarHomeActivity starts in a new cleared task and this screen finishes. Otherwise the
		// found task is moved to the front. Other cases just finish.
		if (isFromBrowser && Build.VERSION.SDK_INT > 10) {
			ActivityManager am = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
			if (taskList != null) {
				ActivityManager.RunningTaskInfo otherInfo = null;
				for (ActivityManager.RunningTaskInfo info : taskList) {
					String pkgName = info.baseActivity.getPackageName();
					String className = info.baseActivity.getClassName();
					if (pkgName != null && pkgName.equals("com.wellatro.nanshen")) {
						if (className.endsWith("ContentListActivity")) {
							if (info.numActivities <= 1) {
								continue;
							} else {
								otherInfo = info;
								break;
							}
						} else {
							otherInfo = info;
							break;
						}
					}
				}
				if (otherInfo == null) {
					Intent intent = new Intent(this, SidebarHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					String uuid = UUID.randomUUID().toString();
					HipuApplication.getInstance().pushUrl(uuid);
					intent.putExtra("uuid", uuid);
					startActivity(intent);
					finish();
					return;
				}
				am.moveTaskToFront(otherInfo.id, 0);
			}
		} else {
			finish();
		}
		// This runs after both the task-to-front and the plain finish branches, so the slide-out
		// animation is applied in each of them.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public void onBookChannel(View v) {
		// With no user data loaded, an empty ChannelManager is created for an account whose user
		// id is above 0. Any other account (missing, 0 or negative) makes the tap do nothing.
		if (SessionManager.getInstance().getCurrentUserData() == null) {
			Account2 session = SessionManager.getInstance().getAccount();
			if (session != null && session.userId > 0) {
				ChannelManager data = new ChannelManager();
				data.userId = session.userId;
				SessionManager.getInstance().updateUserData(data);
			} else {
				return;
			}
		}
		// Type 0 books by channel id and type 3 by keyword. Other types send nothing but still log
		// the "bookChannel" event.
		if (sourceType == 0) {
			BookChannelResponse response = new BookChannelResponse(subscribeCallback);
			response.setChannelIds(new String[] { channelId }, "channel_news_list");
			response.dispatch();
			addViewRef(response);
		} else if (sourceType == 3) {
			BookChannelResponse response = new BookChannelResponse(subscribeCallback);
			response.setWordChannel(keywords, wordId, "channel_news_list");
			response.dispatch();
			addViewRef(response);
		}
		ActionReporter.logSimpleEvent(this, "bookChannel");
	}

	public void onEditChannel(View v) {
		Intent intent = new Intent(this, ChannelEditActivity.class);
		intent.putExtra("channelid", channelId);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		// Request code 100 is what onActivityResult matches to refresh the list after editing.
		startActivityForResult(intent, 100);
	}

	/**
	 * Every refresh trigger ends here: this button, the edit result and autoRefresh on resume.
	 * Each one only calls stopRefreshing on the fragment.
	 */
	public void onRefresh(View v) {
		newsListFragment.stopRefreshing();
	}

	@TargetApi(11)
	@Override
	protected void onResume() {
		super.onResume();

		// channel is set only for type 0, so other types keep the title set in onCreate.
		if (SessionManager.getInstance().isLoaded) {
			if (channel != null) {
				titleView.setText(channel.channelName);
			}
		}

		// When the app-wide night mode changed while this screen was away, the flag is flipped and
		// the activity is recreated. recreate needs API 11, hence the version check.
		if (HipuApplication.getInstance().nightMode != nightMode && android.os.Build.VERSION.SDK_INT > 10) {
			nightMode = !nightMode;
			this.recreate();
		}

		if (autoRefresh) {
			onRefresh(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterLoadingReceiver();

		// Releases this screen's hold on the channel. When no list screen still shows a subscribed
		// channel, the channel recommendation cards (type 1) at the head and at index 4 are dropped
		// and the channel is saved. The check at index 4 uses the size after the head removal.
		if (channelId != null && sourceType == 0) {
			Channel entry = SessionManager.getInstance().findAnyEntry(channelId);
			// If the channel is no longer known, the method returns here, before
			// unregisterAccountReceiver.
			if (entry == null) {
				return;
			}
			entry.newsCount--;

			ChannelManager data = SessionManager.getInstance().getCurrentUserData();
			if (data != null && data.containsId(channelId) && entry.newsCount < 1) {
				LinkedList<NewsItem> newsList = entry.articles;
				if (newsList != null && newsList.size() > 0) {
					if (newsList.get(0).type2 == 1) {
						newsList.remove(0);
					}
					// Worked example: six items with a recommendation card at the head leave five
					// after the first removal. Five is not above 5, so index 4 is left alone.
					if (newsList.size() > 5) {
						if (newsList.get(4).type2 == 1) {
							newsList.remove(4);
						}
					}
					entry.markDirty();
					data.saveChannelData(entry);
				}
			}
		}
		unregisterAccountReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		// docId, docChannelId, isFromBrowser and autoRefresh are not saved here.
		super.onSaveInstanceState(savedState);
		savedState.putString("channelid", channelId);
		savedState.putString("channelname", channelName);
		savedState.putString("keywords", keywords);
		savedState.putString("keywordtype", keywordType);
		// "display" is saved but never read back in onCreate.
		savedState.putString("display", keywords);
		savedState.putString("sourcename", sourceName);
		savedState.putString("wordId", wordId);
		savedState.putBoolean("hide_book_button", hideBookButton);
		savedState.putBoolean("create_channel", createChannel);
		savedState.putInt("source_type", sourceType);
	}

	/**
	 * These static accessors give helper classes built with this activity access to its private
	 * fields and methods. The setters return the value they store.
	 */
	public static int setSourceType(ContentListActivity contentListActivity, int sourceType) {
		contentListActivity.sourceType = sourceType;
		return sourceType;
	}

	public static String getOriginalChannelId(ContentListActivity contentListActivity) {
		return contentListActivity.originalChannelId;
	}

	public static String setChannelId(ContentListActivity contentListActivity, String id) {
		contentListActivity.channelId = id;
		return id;
	}

	public static String getChannelName(ContentListActivity contentListActivity) {
		return contentListActivity.channelName;
	}

	public static String getKeywords(ContentListActivity contentListActivity) {
		return contentListActivity.keywords;
	}

	public static void disableBookButton(ContentListActivity contentListActivity) {
		contentListActivity.disableBookButton();
	}

	public static NewsListFragment2 getNewsListFragment(ContentListActivity contentListActivity) {
		return contentListActivity.newsListFragment;
	}

	public static void showLoading(ContentListActivity contentListActivity) {
		contentListActivity.showLoading();
	}

	public static void hideLoading(ContentListActivity contentListActivity) {
		contentListActivity.hideLoading();
	}
}
