/*
 * Shows channels grouped into horizontal category tabs. The first tab is a fixed "also like"
 * category backed by SessionManager's firstEntries list, and the exploration categories returned
 * by the server are appended after it. onCreate dispatches two requests whose replies return
 * through requestListener to handleChannelsResponse and handleCategoriesResponse. Each handler
 * rebuilds the tabs and resets selection to the first tab, and failures are retried against
 * separate counters. selectCategory sets currentChannels to the chosen tab's channels, and
 * vertical swipes step to the previous or next tab.
 */
package com.wellatro.nanshen.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;

import unnamed.CategoryCenterScroller;
import unnamed.ListEventListener;
import unnamed.ToastUtil;
import unnamed.BookChannelResponse;
import unnamed.CategoryUnsubscribeTask;
import unnamed.AppChannelExplorationAPI;
import unnamed.ChannelRecommendationAPI;
import unnamed.ChannelCategory;
import unnamed.Channel;
import unnamed.SessionManager;
import unnamed.ExplorationResult;
import unnamed.ActionReporter;
import unnamed.RequestCallback;
import unnamed.TopSearchClickListener2;
import unnamed.ChannelResultAdapter;
import unnamed.ChannelItemClickListener4;
import unnamed.BookButtonClickListener3;
import unnamed.SearchTaskCallback;
import unnamed.ChannelTabClickListener;

public class XCategoryChannelListActivity extends HipuBaseActivity implements
		ListEventListener {
	/**
	 * Element 0 is the fixed tab added in onCreate. handleCategoriesResponse appends every further
	 * tab.
	 */
	LinkedList categories = null;
	/**
	 * The channel list of the selected tab, replaced by selectCategory and by both response
	 * handlers.
	 */
	public LinkedList currentChannels = null;
	public ListView listView = null;
	SwipableVerticalLinearLayout swipper = null;
	ProgressBar progressBar = null;
	View emptyTip = null;
	View searchBoxContainer = null;
	View dividerLine = null;

	private LinearLayout categoryContainer;
	private HorizontalScrollView categoryScroller;
	public int selectedIndex = 0;
	/**
	 * The default of 2 is replaced in onCreate by the display's scaledDensity.
	 */
	float scaledDensity = 2;
	private int tabWidth = 82;
	private float tabTextSize = 16;
	BaseAdapter listAdapter = new ChannelResultAdapter(this);
	public View.OnClickListener tabClickListener = new ChannelItemClickListener4(
			this);
	/**
	 * With the check "< 0" in handleChannelsResponse, a start value of 4 allows five retries (4,
	 * 3, 2, 1, 0) before the empty tip is shown.
	 */
	private int channelListRetries = 4;
	public RequestCallback requestListener = new SearchTaskCallback(this);
	public View.OnClickListener categoryClickListener = new BookButtonClickListener3(
			this);
	private String channelId;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (nightMode) {
			setContentView(R.layout.xcategory_channel_list_layout_night);
		} else {
			setContentView(R.layout.xcategory_channel_list_layout);
		}

		scaledDensity = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
		// May be null. requestChannels only forwards it when it is set and is neither of two
		// excluded ids.
		channelId = getIntent().getStringExtra("channel_id");
		categories = new LinkedList();
		ChannelCategory ch = new ChannelCategory();
		ch.categoryName = getString(R.string.also_like);
		categories.add(ch);
		initCategories();

		categoryContainer = (LinearLayout) findViewById(R.id.category_container);
		categoryScroller = (HorizontalScrollView) findViewById(R.id.category_scroller);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		swipper = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		emptyTip = findViewById(R.id.emptyTip);
		dividerLine = findViewById(R.id.dividerLine);
		searchBoxContainer = findViewById(R.id.search_box_container);
		searchBoxContainer
				.setOnClickListener(new TopSearchClickListener2(this));
		swipper.setOnSwipingListener(this);

		// Test builds use wider tabs with larger text.
		if (HipuApplication.getInstance().isTestBuild()) {
			tabWidth = 100;
			tabTextSize = 20;
		}
		ActionReporter.logSimpleEvent(this, "PageCategoryChnList");
	}

	/**
	 * The first tab shares SessionManager's firstEntries list object (created when missing), so
	 * refilling that tab also refills the session list.
	 */
	private void initCategories() {
		SessionManager sm = SessionManager.getInstance();
		if (sm.firstEntries == null) {
			sm.firstEntries = new LinkedList();
		}
		((ChannelCategory) categories.get(0)).subCategories = sm.firstEntries;
		requestChannels();
		requestCategories();
	}

	/**
	 * Checks only the first tab, so category tabs are built only once the "also like" list has
	 * entries.
	 */
	private boolean hasChannels() {
		if (categories != null && !categories.isEmpty()) {
			ChannelCategory firstCategory = (ChannelCategory) categories.get(0);
			if (firstCategory.subCategories != null
					&& !firstCategory.subCategories.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores the current index and any index outside the tab count. It clears the old tab's
	 * indicator and colour, highlights the new one and refreshes the list.
	 */
	private void selectCategory(int index) {
		if (selectedIndex != index && index >= 0 && index < categories.size()) {
			int checkedColor = 0xff444444;
			int unCheckedColor = nightMode ? 0xffacacac : 0xff444444;

			categoryContainer.getChildAt(selectedIndex)
					.findViewById(R.id.v_category_select_indicator)
					.setVisibility(View.INVISIBLE);
			((TextView) categoryContainer.getChildAt(selectedIndex)
					.findViewById(R.id.txv_category_name))
					.setTextColor(unCheckedColor);

			View view = categoryContainer.getChildAt(index);
			ChannelCategory ch = (ChannelCategory) view.getTag();
			int[] whew = new int[2];
			view.getLocationInWindow(whew);
			// Centers the tab. Example: a 720 px scroller and a 160 px tab give an offset of 280,
			// so a tab at window x 600 scrolls by 320.
			int axis = (categoryScroller.getWidth() - view.getWidth()) / 2;
			view.findViewById(R.id.v_category_select_indicator).setVisibility(
					View.VISIBLE);
			((TextView) view.findViewById(R.id.txv_category_name))
					.setTextColor(checkedColor);
			categoryScroller.smoothScrollBy(whew[0] - axis, 0);
			selectedIndex = index;
			currentChannels = ch.subCategories;
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the first returned channel in the user's data and history and marks the session
	 * loaded. The success toast shows even when no channel came back.
	 */
	private void handleBookResponse(BookChannelResponse response) {
		if (response.getStatus().isSuccess() && response.getResponse().isSuccess()) {
			LinkedList channels = response.getChannels();
			if (channels != null && channels.size() > 0) {
				Channel ch = (Channel) channels.get(0);
				SessionManager.getInstance().getCurrentUserData().addOrReplace(ch);
				HipuApplication.getInstance().addHistory(ch.channelName);
				SessionManager.getInstance().isLoaded = true;
			}
			ToastUtil.showToast(this, R.string.book_channel_suc_tip);
		}
	}

	/**
	 * Removes the first returned id from the user's data. The toast appears only when an id came
	 * back.
	 */
	private void handleUnbookResponse(CategoryUnsubscribeTask response) {
		if (response.getStatus().isSuccess() && response.getResponse().isSuccess()) {
			String[] ids = response.getChannelIds();
			if (ids != null && ids.length > 0) {
				SessionManager.getInstance().getCurrentUserData().removeChannel(ids[0]);
				SessionManager.getInstance().isLoaded = true;
				ToastUtil.showToast(this, R.string.unbook_channel_suc_tip);
			}
		}
	}

	private void handleCategoriesResponse(AppChannelExplorationAPI response) {
		if (response.getStatus().isSuccess() && response.getResponse().isSuccess()) {
			progressBar.setVisibility(View.GONE);
			dividerLine.setVisibility(View.VISIBLE);
			ExplorationResult result = response.getResult();
			if (result == null
					|| (result.subGroups == null && result.channels == null)) {
				emptyTip.setVisibility(View.VISIBLE);
				return;
			}
			emptyTip.setVisibility(View.GONE);
			// Each subgroup becomes its own tab; without subgroups the whole result becomes a
			// single tab.
			if (result.subGroups != null) {
				for (ExplorationResult r : (LinkedList<ExplorationResult>) result.subGroups) {
					ChannelCategory ch = new ChannelCategory();
					ch.categoryName = r.getTag();
					ch.subCategories = r.channels;
					categories.add(ch);
				}
			} else {
				ChannelCategory ch = new ChannelCategory();
				ch.categoryName = result.getTag();
				ch.subCategories = result.channels;
				categories.add(ch);
			}
			if (hasChannels()) {
				buildCategoryTabs();
				selectedIndex = 0;
				if (selectedIndex < categories.size()) {
					currentChannels = ((ChannelCategory) categories
							.get(selectedIndex)).subCategories;
					listAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// When a second tab already holds channels the failure is ignored, because tabs from
			// an earlier reply are in place.
			if (categories.size() >= 2) {
				if (((ChannelCategory) categories.get(1)).subCategories != null
						&& !((ChannelCategory) categories.get(1)).subCategories
								.isEmpty()) {
					return;
				}
			}
			// Starting from 4, up to four further requests are made before the empty tip is shown.
			if (categoryRetries > 0) {
				categoryRetries--;
				requestCategories();
			} else {
				emptyTip.setVisibility(View.VISIBLE);
			}
		}
	}

	private void handleChannelsResponse(ChannelRecommendationAPI response) {
		if (response.getStatus().isSuccess() && response.getResponse().isSuccess()) {
			LinkedList channels = response.getChannels();
			if (channels == null || channels.isEmpty()) {
				emptyTip.setVisibility(View.VISIBLE);
				return;
			}

			((ChannelCategory) categories.get(0)).subCategories.clear();
			((ChannelCategory) categories.get(0)).subCategories
					.addAll(channels);
			// Only a reply without a channel id refreshes the session's tempList, with a cloned
			// copy so later changes to this tab do not reach it.
			if (response.getChannelId() == null
					&& SessionManager.getInstance().tempList != null) {
				SessionManager.getInstance().tempList.clear();
				SessionManager.getInstance().tempList
						.addAll((LinkedList) ((ChannelCategory) categories
								.get(0)).subCategories.clone());
			}

			if (hasChannels()) {
				progressBar.setVisibility(View.GONE);
				buildCategoryTabs();
				selectedIndex = 0;
				if (selectedIndex < categories.size()) {
					currentChannels = ((ChannelCategory) categories
							.get(selectedIndex)).subCategories;
					listAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (channelListRetries < 0) {
				emptyTip.setVisibility(View.VISIBLE);
				return;
			}
			channelListRetries--;
			requestChannels();
		}
	}

	/**
	 * Retry budget for the categories request, used by handleCategoriesResponse.
	 */
	private int categoryRetries = 4;

	private void requestCategories() {
		AppChannelExplorationAPI request = new AppChannelExplorationAPI(
				requestListener);
		addViewRef(request);
		request.dispatch();
	}

	private void requestChannels() {
		ChannelRecommendationAPI request = new ChannelRecommendationAPI(
				requestListener);
		// The two listed ids are not sent, so those values request the unscoped list.
		if (channelId != null
				&& !channelId.equals("-999")
				&& !channelId.equals("-998")) {
			request.setChannelId(channelId);
		}

		request.dispatch();
	}

	/**
	 * Rebuilds every tab from scratch, so it is safe to call from both handlers. With fewer than 5
	 * tabs each one gets an equal share of the screen width; for example 1080 px and 3 tabs gives
	 * 360 px.
	 */
	private void buildCategoryTabs() {
		categoryContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		int width = 0;
		if (categories.size() < 5) {
			width = HipuApplication.getInstance().getDisplayMetrics2().widthPixels
					/ categories.size();
		}
		int layoutId = R.layout.xcategory_tab_item;
		if (nightMode) {
			layoutId = R.layout.xcategory_tab_item_night;
		}

		for (int i = 0; i < categories.size(); i++) {
			ChannelCategory ch = (ChannelCategory) categories.get(i);
			View view = inflater.inflate(layoutId, categoryContainer, false);
			if (width != 0) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = width;
				view.setLayoutParams(lp);
			}
			((TextView) view.findViewById(R.id.txv_category_name))
					.setText(ch.categoryName);
			// Only the selected tab gets the indicator and checked colour. The others keep the
			// layout's defaults.
			if (selectedIndex == i) {
				int i1 = 0xff444444;
				view.findViewById(R.id.v_category_select_indicator)
						.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.txv_category_name))
						.setTextColor(i1);
			}
			view.setTag(ch);
			categoryContainer.addView(view);
			view.setOnClickListener(new ChannelTabClickListener(this));
		}

		// Posts a CategoryCenterScroller on a new Handler to run 100 ms later.
		new Handler().postDelayed(new CategoryCenterScroller(this), 100);
	}

	private boolean isBooked(String name) {
		return SessionManager.getInstance().getCurrentUserData().containsName(name);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	@TargetApi(11)
	public void onResume() {
		super.onResume();

		// Same night-mode check as the search screen: flip the flag and recreate on API above 10.
		if (HipuApplication.getInstance().nightMode != nightMode) {
			if (Build.VERSION.SDK_INT > 10) {
				nightMode = !nightMode;
				recreate();
			}
		}
	}

	@Override
	public void onSwipeBack() {
		// A swipe back from the first tab leaves the screen; from any other tab it moves one tab
		// left.
		if (selectedIndex == 0) {
			onBackPressed();
		} else {
			selectCategory(selectedIndex - 1);
		}
	}

	@Override
	public void onRefresh() {
		// Moves one tab right. At the last tab selectCategory's range check makes this a no-op.
		selectCategory(selectedIndex + 1);
	}

	@Override
	public void onRetry() {

	}

	// bridges for the tab, list and request listeners of this screen
	public static LinearLayout getCategoryContainer(XCategoryChannelListActivity a) {
		return a.categoryContainer;
	}

	public static HorizontalScrollView getCategoryScroller(XCategoryChannelListActivity a) {
		return a.categoryScroller;
	}

	public static boolean isNightMode(XCategoryChannelListActivity a) {
		return a.nightMode;
	}

	public static boolean isBooked(XCategoryChannelListActivity a, String name) {
		return a.isBooked(name);
	}

	/**
	 * Used by the tab click listener to switch tabs.
	 */
	public static void selectCategory(XCategoryChannelListActivity a, int index) {
		a.selectCategory(index);
	}

	public static void handleCategoriesResponse(XCategoryChannelListActivity a, AppChannelExplorationAPI response) {
		a.handleCategoriesResponse(response);
	}

	/**
	 * Entry point for requestListener when the recommended channels request completes.
	 */
	public static void handleChannelsResponse(XCategoryChannelListActivity a, ChannelRecommendationAPI response) {
		a.handleChannelsResponse(response);
	}

	public static void handleBookResponse(XCategoryChannelListActivity a, BookChannelResponse response) {
		a.handleBookResponse(response);
	}

	public static void handleUnbookResponse(XCategoryChannelListActivity a, CategoryUnsubscribeTask response) {
		a.handleUnbookResponse(response);
	}
}
