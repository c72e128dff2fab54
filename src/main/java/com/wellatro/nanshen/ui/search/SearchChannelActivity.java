/*
 * Runs the channel search screen. Typing in the keyword box drives a suggestion popup below the
 * header, and tapping a recommendation or submitting the text builds a Bundle for showResult. That
 * Bundle has source_type 0 with a channel id and name, or source_type 3 with keywords, plus a
 * uuid. showResult feeds the result fragment, swaps the input frame for the result frame and makes
 * the parsed channel current, which the book button, saved state and booking requests then use.
 * The static bridge methods let the separate listener and callback classes reach this activity's
 * private state.
 */
package com.wellatro.nanshen.ui.search;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.widgets.CusEditText;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;
import java.util.UUID;

import unnamed.ListEventListener;
import unnamed.BookChannelResponse;
import unnamed.CategoryUnsubscribeTask;
import unnamed.ChannelListTask;
import unnamed.ChannelListResponse;
import unnamed.Channel;
import unnamed.SessionManager;
import unnamed.ActionReporter;
import unnamed.RequestCallback;
import unnamed.NewsListFragment2;
import unnamed.SearchEnterListener;
import unnamed.ChannelRequestCallback;
import unnamed.BackKeyListener;
import unnamed.BookButtonListener;
import unnamed.SearchButtonListener;
import unnamed.ClearTextListener;
import unnamed.HintClickListener;
import unnamed.SearchIconListener;
import unnamed.SearchTextWatcher;
import unnamed.SearchHintAdapter;
import unnamed.RecommendWordAdapter;

public class SearchChannelActivity extends HipuBaseFragmentActivity implements
		ListEventListener, View.OnClickListener {
	private static final String TAG = SearchChannelActivity.class
			.getSimpleName();
	private ListView recommendWordsListView = null;
	private CusEditText keywordEdit = null;
	private ProgressBar progressBar = null;
	/**
	 * Read by submitSearch, which compares its first element with the suggestion header text to
	 * decide between opening a channel and a keyword search.
	 */
	public LinkedList<Channel> channelList = new LinkedList<Channel>();
	/**
	 * Read once in onCreate, where true shows the recommendation list and creates
	 * recommendAdapter.
	 */
	public boolean showRecommend = true;

	/**
	 * These listeners and adapters are built at field initialisation with this activity, so they
	 * exist before onCreate looks up any view.
	 */
	private View.OnClickListener itemClickListener = new HintClickListener(this);
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	public BaseAdapter suggestAdapter = new SearchHintAdapter(this);
	RequestCallback requestListener = new ChannelRequestCallback(this);
	/**
	 * Stays null until setupRecommendList runs from onCreate.
	 */
	RecommendWordAdapter recommendAdapter = null;
	private PopupWindow suggestPopup;
	private ListView suggestListView;
	private TextView hintTextView;
	private LinearLayout searchBoxContainer;
	private View searchInputFrame;
	private View searchResultFrame;
	private View channelTitleContainer;
	private TextView channelTitleView;
	private NewsListFragment2 resultFragment;
	private ImageButton doneButton;
	private Button bookButton;
	private Button searchButton;
	private View searchInputContainer;
	private ImageView clearInputButton;
	private View headerView;
	private View lineHeader;
	private View headerContainer;

	/**
	 * Null until the first showResult, and isCurrentBooked reports false while it is null. It is
	 * also what onSaveInstanceState persists.
	 */
	private Channel currentChannel;

	/**
	 * Sends the current text as a suggestion query. The reply goes to requestListener, and the
	 * request is registered with addViewRef before it is dispatched.
	 */
	private void requestSuggestions(CharSequence s) {
		ChannelListResponse response = new ChannelListResponse(requestListener);
		response.setKeyword(s.toString());
		addViewRef(response);
		response.dispatch();
	}

	/**
	 * Both the transport status and the server response must report success. A null or empty
	 * channel list leaves the previous SessionManager tempList and the adapter as they were.
	 */
	private void handleRecommendResponse(ChannelListTask response) {
		if (response.getStatus().isSuccess() && response.getResponse().isSuccess()) {
			LinkedList result = response.getChannels();
			if (result != null && result.size() > 0) {
				SessionManager.getInstance().tempList = result;
				recommendAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only sourceType 0 fills the Bundle; any other value returns an empty Bundle. Each call
	 * pushes a fresh uuid to the application and stores the same value under "uuid".
	 */
	private Bundle buildChannelBundle(Channel ch, int sourceType) {
		Bundle b = new Bundle();
		if (sourceType == 0) {
			b.putInt("source_type", 0);
			b.putString("channelid", ch.channelId);
			b.putString("channelname", ch.channelName);
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().pushUrl(uuid);
			b.putString("uuid", uuid);

		}
		return b;
	}

	/**
	 * source_type 3 yields a channel with only a name taken from "keywords". Any other value,
	 * including a missing key (getInt returns 0), reads "channelname" and "channelid".
	 */
	private Channel parseChannelFromBundle(Bundle b) {
		Channel channel = new Channel();
		if (b.getInt("source_type") == 3) {
			channel.channelName = b.getString("keywords");
		} else {
			channel.channelName = b.getString("channelname");
			channel.channelId = b.getString("channelid");
		}
		return channel;
	}

	/**
	 * Asks for up to 100 channels from the "explore" list. The reply reaches
	 * handleRecommendResponse through requestListener.
	 */
	private void requestRecommend() {
		ChannelListTask task = new ChannelListTask(requestListener, 0,
				"explore");
		task.setCount(100);
		addViewRef(task);
		task.dispatch();
	}

	/**
	 * Finds the subscribed channel by name in the user's data so the request uses the stored
	 * channel id, which a keyword result does not carry. Nothing is sent or logged when no match
	 * is found.
	 */
	private void unbookChannel(Channel ch) {
		if (ch != null && ch.channelName != null) {
			Channel c = SessionManager.getInstance().getCurrentUserData()
					.findByName(ch.channelName);
			if (c != null) {
				CategoryUnsubscribeTask task = new CategoryUnsubscribeTask(
						requestListener);
				task.setChannelId(c.channelId);
				addViewRef(task);
				task.dispatch();
				ActionReporter.logDeleteChannel(this, c.channelId);
			}
		}
	}

	/**
	 * Does nothing when a channel of the same name is already booked. It subscribes by id when one
	 * exists, otherwise by name (passed twice), and tags both with the "search" origin. The log
	 * entry records the edit box's current text as the keyword.
	 */
	private void bookChannel(Channel ch) {
		if (ch != null) {
			if (!SessionManager.getInstance().getCurrentUserData()
					.containsName(ch.channelName)) {
				BookChannelResponse response = new BookChannelResponse(
						requestListener);
				if (ch.channelId != null) {
					response.setChannelIds(new String[] { ch.channelId }, "search");
				} else {
					response.setChannelName(ch.channelName, ch.channelName, "search");
				}
				addViewRef(response);
				response.dispatch();
				ActionReporter
						.logCreateChannel(SearchChannelActivity.this, ch.channelId, ch.channelName,
								keywordEdit.getText().toString(),
								"searchChnlForKeyword", (String[]) null);
			}
		}
	}

	private void setLoading(boolean loading) {
		if (loading) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The default back handling finishes the activity first, then the keyboard and popup are
	 * closed and the exit animation is overridden.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard();
		dismissSuggestions();
		overridePendingTransition(0, R.anim.stay);
	}

	private boolean isCurrentBooked() {
		return currentChannel == null ? false : SessionManager.getInstance()
				.getCurrentUserData().containsName(currentChannel.channelName);
	}

	/**
	 * A trimmed text that is empty or equal to the reserved name does nothing. Example: the text
	 * is "abc", the header shows "abc" and channelList's first entry is named "abc", so the Bundle
	 * opens that channel by id with source_type 0; any other header text gives source_type 3 with
	 * keywords "abc".
	 */
	private void submitSearch() {
		String text = keywordEdit.getText().toString().trim();
		if (null == text || TextUtils.isEmpty(text) == true
				|| text.equals("今日热点")) {
			return;
		}
		Bundle bundle = new Bundle();
		ContentValues cv = new ContentValues();
		if (!channelList.isEmpty() && hintTextView != null) {
			Channel ch;
			ch = (Channel) channelList.get(0);
			// open the channel itself when the hint header shows its name
			if (ch.channelName.equals(hintTextView.getText())) {
				bundle.putInt("source_type", 0);
				bundle.putString("channelid", ch.channelId);
				bundle.putString("channelname", ch.channelName);
			} else {
				bundle.putInt("source_type", 3);
				bundle.putString("keywords", text);
			}
		} else {
			bundle.putInt("source_type", 3);
			bundle.putString("keywords", text);
		}
		bundle.putString("display", text);
		cv.put("channelName", text);
		cv.put("word", text);
		ActionReporter.logActionEventWithValues(this, "clickSearchChannel",
				"searchChannelView", cv);

		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		bundle.putString("uuid", uuid);
		showResult(bundle);
	}

	/**
	 * Hands the Bundle to the fragment and then parses the same Bundle into currentChannel, so the
	 * title, book button and edit text all follow what was searched.
	 */
	private void showResult(Bundle bundle) {
		resultFragment.updateParams(bundle);
		searchInputFrame.setVisibility(View.GONE);
		searchResultFrame.setVisibility(View.VISIBLE);
		channelTitleContainer.setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		lineHeader.setVisibility(View.VISIBLE);

		if (nightMode) {
			searchInputContainer.setBackgroundColor(0xff3a3e44);
		} else {
			searchInputContainer.setBackgroundColor(0xffe6e6e6);
		}
		// Sizes are in dp scaled by density. Example at density 2: a normal build gets a 72 px
		// tall box with 25 px side margins, and a test build gets 100 px with 180 px margins.
		float density =  HipuApplication.getInstance().getDisplayMetrics2().density;

		LinearLayout.LayoutParams layoutParams;
		if (HipuApplication.getInstance().isTestBuild()) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density));
			layoutParams.setMargins((int) (90 * density), 0, (int) (90 * density), 0);
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (36 * density));
			layoutParams.setMargins((int) (12.5 * density), 0, (int) (12.5 * density), 0);
		}

		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchBoxContainer.setLayoutParams(layoutParams);
		searchBoxContainer
				.setBackgroundResource(R.drawable.explore_search_box_code);
		searchButton.setBackgroundResource(R.drawable.bg_btn_search_code);
		currentChannel = parseChannelFromBundle(bundle);
		channelTitleView.setText(currentChannel.channelName);
		updateBookButton();
		// Clearing and then appending replaces the text in place in the existing Editable, so the
		// watcher stays attached.
		keywordEdit.getText().clear();
		keywordEdit.getText().append(currentChannel.channelName);
		hideKeyboard();
		dismissSuggestions();
	}

	/**
	 * Builds a new ListView, header and popup on every call, dismissing any previous popup first.
	 * hintTextView comes from the new header, which submitSearch and getHintTextView read.
	 */
	private void showSuggestions() {
		if (suggestPopup != null) {
			dismissSuggestions();
		}
		suggestListView = new ListView(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		if (SearchChannelActivity.this.nightMode) {
			headerView = inflater.inflate(
					R.layout.search_hint_list_header_night, suggestListView,
					false);
			headerView.setBackgroundResource(R.drawable.channel_line_black_gray_bgd);
		} else {
			headerView = inflater.inflate(R.layout.search_hint_list_header,
					suggestListView, false);
			headerView.setBackgroundResource(R.drawable.channel_line_gray_bgd);
		}
		hintTextView = (TextView) headerView.findViewById(R.id.txv_hint_header);
		
		suggestListView.addHeaderView(headerView);
		hintTextView.setOnClickListener(new SearchIconListener(this));
		suggestListView.setAdapter(suggestAdapter);
		suggestListView.setCacheColorHint(Color.TRANSPARENT);
		if (SearchChannelActivity.this.nightMode) {
			suggestListView.setBackgroundColor(0xff222428);
			suggestListView.setDivider(getResources().getDrawable(
					R.drawable.ch_dotted_line_nt));
		} else {
			suggestListView.setBackgroundColor(getResources().getColor(
					R.color.white_bgd));
			suggestListView.setDivider(getResources().getDrawable(
					R.drawable.ch_dotted_line));
		}

		suggestListView.setDividerHeight(1);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Below API 9 the status bar offset is treated as 0.
		if (Build.VERSION.SDK_INT < 9) {
			rect.top = 0;
		}
		int statusbarHeight = rect.top;

		// Height example: a visible frame bottom of 1800, header bottom of 200 and status bar of
		// 60 gives a 1540 px popup, as wide as the header.
		suggestPopup = new PopupWindow(suggestListView,
				headerContainer.getWidth(), rect.bottom
						- headerContainer.getBottom() - statusbarHeight);
		suggestPopup.setOutsideTouchable(true);
		try {
			suggestPopup.showAsDropDown(headerContainer);
		} catch (WindowManager.BadTokenException e) {
			suggestPopup = null;
		}
	}

	/**
	 * Runs only while a popup exists. It detaches the adapter and drops the list, header and hint
	 * references so the next showSuggestions starts fresh.
	 */
	private void dismissSuggestions() {
		if (suggestPopup != null) {
			suggestListView.setAdapter(null);
			suggestListView = null;
			suggestPopup.dismiss();
			suggestPopup = null;
			hintTextView = null;
			headerView = null;
		}
	}

	private void setupRecommendList() {
		recommendAdapter = new RecommendWordAdapter(this);
		recommendWordsListView.setAdapter(recommendAdapter);
	}

	/**
	 * Shows the booked label and icon when currentChannel's name is in the user's data, otherwise
	 * the book label with a night or day icon.
	 */
	private void updateBookButton() {
		if (isCurrentBooked()) {
			bookButton.setText(R.string.booked);
			bookButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.search_added_icon, 0, 0, 0);
		} else {
			bookButton.setText(R.string.book);
			if (SearchChannelActivity.this.nightMode) {
				bookButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.book_channel_nt, 0, 0, 0);
			} else {
				bookButton.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.book_channel, 0, 0, 0);
			}
		}
	}

	private void hideKeyboard() {
		((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
	}

	/**
	 * Acts only on views tagged with a Channel. The reserved name is ignored, and only TextView
	 * clicks open the channel as a source_type 0 result.
	 */
	public void onClick(View v) {
		if (v.getTag() != null) {
			Channel ch = (Channel) v.getTag();
			if (ch == null || ch.channelName.equals("今日热点")) {
				return;
			}

			if ((v instanceof TextView) == true) {
				ActionReporter.logClickChannel(SearchChannelActivity.this, ch.channelId,
						null, null,
						"searchChnRecommend");
				showResult(buildChannelBundle(ch, 0));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so nightMode already selects the matching
		// layout.
		applyTheme();
		if (nightMode) {
			setContentView(R.layout.search_view_layout_night);
		} else {
			setContentView(R.layout.search_view_layout);
		}

		SwipableVerticalLinearLayout swipper = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);
		swipper.setOnSwipingListener(this);
		keywordEdit = (CusEditText) findViewById(R.id.edtKeyword);

		keywordEdit.setOnEditorActionListener(new SearchEnterListener(this));
		keywordEdit.setCusKeyListener(new BackKeyListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progress);

		recommendWordsListView = (ListView) findViewById(R.id.recommendWordsList);
		if (showRecommend) {
			recommendWordsListView.setVisibility(View.VISIBLE);
			setupRecommendList();
		}

		searchInputFrame = findViewById(R.id.search_input_frame);
		searchResultFrame = findViewById(R.id.search_result_frame);
		// The result fragment is placed in search mode inside the result frame. showResult later
		// feeds it parameters through updateParams.
		resultFragment = new NewsListFragment2();
		resultFragment.setSearchMode(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_result_frame, resultFragment).commit();
		channelTitleContainer = findViewById(R.id.channel_title_container);
		channelTitleView = (TextView) findViewById(R.id.channel_title);
		searchBoxContainer = (LinearLayout) findViewById(R.id.search_box_container);
		searchInputContainer = findViewById(R.id.search_input_container);
		doneButton = (ImageButton) findViewById(R.id.btnDone);
		bookButton = (Button) findViewById(R.id.btnBook);
		bookButton.setOnClickListener(new BookButtonListener(this));
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(new SearchButtonListener(this));

		clearInputButton = (ImageView) findViewById(R.id.imv_clear_input);
		clearInputButton
				.setOnClickListener(new ClearTextListener(this));
		headerContainer = findViewById(R.id.header_container);
		lineHeader = findViewById(R.id.line_header);

		// A saved state with "keywords" comes from onSaveInstanceState. It is replayed through
		// showResult and also given to the fragment as arguments, with the keyboard kept hidden.
		if (savedInstanceState != null && savedInstanceState.containsKey("keywords")) {
			showResult(savedInstanceState);
			resultFragment.setArguments(savedInstanceState);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		ActionReporter.logSimpleEvent(this, "PageSearchChn");
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the app-wide night mode differs from this screen's and the API is above 10, the
		// flag is flipped and the activity is recreated.
		if (HipuApplication.getInstance().nightMode != nightMode) {
			if (Build.VERSION.SDK_INT > 10) {
				nightMode = !nightMode;
				keywordEdit.removeTextChangedListener(textWatcher);
				recreate();
			}
		}
		// Removing before adding keeps exactly one registration of the watcher across repeated
		// resumes.
		keywordEdit.removeTextChangedListener(textWatcher);
		keywordEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onSwipeBack() {
		onBackPressed();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The current channel is always saved as a keyword search (source_type 3), so a restored
		// screen searches by its name without a channel id.
		if (currentChannel != null) {
			outState.putInt("source_type", 3);
			outState.putString("keywords", currentChannel.channelName);
		}
	}

	// bridges for the listeners and callbacks of this screen
	public static TextView getHintTextView(SearchChannelActivity a) {
		return a.hintTextView;
	}

	public static ListView getSuggestListView(SearchChannelActivity a) {
		return a.suggestListView;
	}

	public static View getHeaderView(SearchChannelActivity a) {
		return a.headerView;
	}

	/**
	 * Returns null before the first result is shown.
	 */
	public static Channel getCurrentChannel(SearchChannelActivity a) {
		return a.currentChannel;
	}

	public static View.OnClickListener getItemClickListener(SearchChannelActivity a) {
		return a.itemClickListener;
	}

	public static CusEditText getKeywordEdit(SearchChannelActivity a) {
		return a.keywordEdit;
	}

	public static ListView getRecommendWordsList(SearchChannelActivity a) {
		return a.recommendWordsListView;
	}

	public static boolean isNightMode(SearchChannelActivity a) {
		return a.nightMode;
	}

	public static boolean isCurrentBooked(SearchChannelActivity a) {
		return a.isCurrentBooked();
	}

	public static void submitSearch(SearchChannelActivity a) {
		a.submitSearch();
	}

	public static void showResult(SearchChannelActivity a, Bundle bundle) {
		a.showResult(bundle);
	}

	public static void showSuggestions(SearchChannelActivity a) {
		a.showSuggestions();
	}

	public static void dismissSuggestions(SearchChannelActivity a) {
		a.dismissSuggestions();
	}

	public static void requestSuggestions(SearchChannelActivity a, CharSequence s) {
		a.requestSuggestions(s);
	}

	public static void requestRecommend(SearchChannelActivity a) {
		a.requestRecommend();
	}

	/**
	 * Entry point for requestListener when the recommendation list request completes.
	 */
	public static void handleRecommendResponse(SearchChannelActivity a, ChannelListTask response) {
		a.handleRecommendResponse(response);
	}

	public static void setLoading(SearchChannelActivity a, boolean loading) {
		a.setLoading(loading);
	}

	public static void updateBookButton(SearchChannelActivity a) {
		a.updateBookButton();
	}

	public static void bookChannel(SearchChannelActivity a, Channel ch) {
		a.bookChannel(ch);
	}

	public static void unbookChannel(SearchChannelActivity a, Channel ch) {
		a.unbookChannel(ch);
	}
}
