/*
 * Builds the explore screen: a search line that gives way to a floating bar on scroll, a paged
 * grid of recommended channels, a rotating tip of recent subscriptions and a category list. On
 * creation it reads the ChannelDirectory cached in SessionManager and requests fresh data.
 * RecDataCallback routes each finished request back to onRecDataResult, onBookChannelResult or
 * onUnbookChannelResult. The small listener and runnable classes keep a reference to this fragment
 * and read or write its package-private fields directly. Those fields are shared state, such as
 * recPageIndex for the grid page and tipIndex and tipScheduled for the tip rotation.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;
import com.wellatro.nanshen.ui.search.ExploreScrollView;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class ExploreFragment extends Fragment implements View.OnClickListener {

	View searchLineView = null;
	View exploreRootView = null;
	View emptyTipView = null;
	View scrollContentView = null;
	View recRefreshView = null;
	View progressBarView = null;
	View recChannelsView = null;
	ListView categoryListView = null;
	ExploreScrollView exploreScrollView = null;
	View floatSearchView = null;
	View headerCoverView = null;
	TextView recentBookTipView = null;
	/**
	 * Index of the recommendation group shown in the grid. RefreshAnimationListener increments it,
	 * and showRecChannels resets it to 0 once it passes the last group.
	 */
	int recPageIndex = 0;
	boolean refreshing = false;
	ChannelDirectory recData = null;
	boolean nightMode = false;
	/**
	 * Set when an exploration request is sent and cleared by RecDataCallback when its result
	 * arrives, so requestRecData never starts a second one meanwhile.
	 */
	boolean requestPending = false;
	String channelId = null;
	boolean fromSidebar = false;
	/**
	 * Display scaled density, replaced in onCreateView. It turns layout units into pixels for
	 * scroll bands, snap targets and the category list height.
	 */
	float screenDensity = 2.0f;
	/**
	 * True while a tip rotation chain is posted. TipFadeRunnable clears it when the fragment is
	 * not resumed, which lets refreshRecView start the rotation again.
	 */
	boolean tipScheduled = false;
	int tipIndex = 0;
	/**
	 * Snap target in density units for the floating header; openSearch and ScrollToTopRunnable
	 * scroll to this value times screenDensity.
	 */
	int headerThreshold = 126;
	ExploreScrollCallback scrollListener = new ExploreScrollListener(this);
	BaseAdapter categoryAdapter = new CategoryAdapter(this);
	AdapterView.OnItemClickListener categoryClickListener = new CategoryItemClickListener2(this);
	Runnable tipRotator = new TipFadeRunnable(this);
	Animation.AnimationListener tipAnimationListener = new TipAnimationListener(this);
	// Click listener for rec item cards
	View.OnClickListener recItemClickListener = new RecItemClickListener(this);
	// Click listener for add/checkbox button
	View.OnClickListener bookButtonClickListener = new BookButtonClickListener2(this);
	RequestCallback recDataCallback = new RecDataCallback(this);

	/**
	 * The grid is three lines of two items, six slots in all; slot n lives on line n/2 at item
	 * n%2.
	 */
	static final int[] recChannelLineIds = new int[] { R.id.recChnLine1, R.id.recChnLine2, R.id.recChnLine3 };
	static final int[] recChannelIds = new int[] { R.id.recChn1, R.id.recChn2 };

	// Fills the recommended channel grid (up to 6 entries) for the given group page
	void showRecChannels(int pageIndex) {
		if (recData == null) return;
		TextView titleView = (TextView) exploreRootView.findViewById(R.id.recTitle);
		TextView reasonView = (TextView) exploreRootView.findViewById(R.id.recReason);
		ArrayList<ChannelGroup> groupList = recData.recommendChannels;
		if (groupList != null && groupList.size() >= 1) {
			recChannelsView.setVisibility(View.VISIBLE);
			View channelsGrid = exploreRootView.findViewById(R.id.recChannels);
			if (groupList != null && groupList.size() >= 1) {
				channelsGrid.setVisibility(View.VISIBLE);
				// The refresh button only appears when there are at least two groups to cycle
				// through.
				if (groupList.size() < 2) {
					recRefreshView.setVisibility(View.GONE);
				} else {
					recRefreshView.setVisibility(View.VISIBLE);
				}
				// Wraps around: with three groups, a pageIndex of 3 becomes 0 and recPageIndex is
				// reset to match.
				if (pageIndex >= groupList.size()) {
					recPageIndex = 0;
					pageIndex = 0;
				}
				ChannelGroup currentGroup = groupList.get(pageIndex);
				reasonView.setText(currentGroup.description);
				if (currentGroup.channels != null) {
					ChannelManager userData = SessionManager.getInstance().getCurrentUserData();
					if (userData != null) {
						int totalCount = currentGroup.channels.size();
						// Removes channels the user already subscribes to, matched by name, from
						// the shared group list itself, so they stay out on later visits to this
						// page. After a removal, i and totalCount step back so the element that
						// shifted into slot i is not skipped. Channels that stay have selected
						// reset to false.
						for (int i = 0; i < totalCount; i++) {
							Channel ch = (Channel) currentGroup.channels.get(i);
							if (userData.containsName(ch.channelName)) {
								currentGroup.channels.remove(i);
								i--;
								totalCount--;
							} else {
								ch.selected = false;
							}
						}
					}
					int visibleCount = currentGroup.channels.size();
					// At most six channels are shown; extra channels in the group are never
					// displayed.
					if (visibleCount > 6) {
						visibleCount = 6;
					}
					for (int slot = 0; slot < 6; slot++) {
						int lineIdx = slot / 2;
						int itemIdx = slot % 2;
						View lineView = channelsGrid.findViewById(recChannelLineIds[lineIdx]);
						View itemView = lineView.findViewById(recChannelIds[itemIdx]);
						if (lineIdx * 2 > visibleCount + 1) {
							lineView.setVisibility(View.GONE);
						} else {
							lineView.setVisibility(View.VISIBLE);
						}
						if (slot < visibleCount) {
							Channel ch = (Channel) currentGroup.channels.get(slot);
							itemView.setVisibility(View.VISIBLE);
							// Names are cut to a maximum length of 14, or 12 for channels of type
							// "source", which also show the rssFlag view.
							int maxLen = 14;
							View rssTag = itemView.findViewById(R.id.rssFlag);
							if (ch.channelType != null && ch.channelType.equals("source")) {
								maxLen = 12;
								rssTag.setVisibility(View.VISIBLE);
							} else {
								rssTag.setVisibility(View.GONE);
							}
							String truncName = TextLengthUtil.truncateText(ch.channelName, maxLen, false);
							TextView nameView = (TextView) itemView.findViewById(R.id.title);
							nameView.setText(truncName);
							ImageButton addBtn = (ImageButton) itemView.findViewById(R.id.book);
							TextView countView = (TextView) itemView.findViewById(R.id.count);
							countView.setText(ch.bookCount);
							// Both the item and its add button carry the channel and the origin
							// "rec" as tags, which RecItemClickListener and
							// BookButtonClickListener2 read back.
							itemView.setTag(ch);
							itemView.setTag(R.id.book, "rec");
							addBtn.setOnClickListener(bookButtonClickListener);
							itemView.setOnClickListener(recItemClickListener);
							addBtn.setTag(ch);
							addBtn.setTag(R.id.book, "rec");
							// When userData is null the filter above did not run, so every channel
							// shows the add icon.
							if (userData != null && userData.containsName(ch.channelName)) {
								addBtn.setImageResource(R.drawable.search_added_icon);
							} else {
								addBtn.setImageResource(R.drawable.search_add_icon);
							}
						} else {
							// INVISIBLE keeps the empty slot's space, so a lone item stays in its
							// position on the line.
							itemView.setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				channelsGrid.setVisibility(View.GONE);
			}
		} else {
			recChannelsView.setVisibility(View.GONE);
		}
	}

	// ---- Request result handlers ----

	void onBookChannelResult(BookChannelResponse resp) {
		// Acts only when both the request status and the server response report success; otherwise
		// no toast is shown and nothing is stored.
		if (resp.getStatus().isSuccess() && resp.getResponse().isSuccess()) {
			LinkedList<Channel> added = resp.getChannels();
			if (added != null && added.size() > 0) {
				// Only the first returned channel is stored, matching the single id that
				// BookButtonClickListener2 sends.
				Channel ch = added.get(0);
				SessionManager.getInstance().getCurrentUserData().addOrReplace(ch);
				HipuApplication.getInstance().addHistory(ch.channelName);
				SessionManager.getInstance().isLoaded = true;
			}
			ToastUtil.showToast(ExploreFragment.this.getActivity(), R.string.book_channel_suc_tip);
		}
	}

	void onUnbookChannelResult(CategoryUnsubscribeTask unsubResp) {
		if (unsubResp.getStatus().isSuccess() && unsubResp.getResponse().isSuccess()) {
			// Only the first returned id is removed, and the success toast appears only when an id
			// came back.
			String[] removedIds = unsubResp.getChannelIds();
			if (removedIds != null && removedIds.length > 0) {
				SessionManager.getInstance().getCurrentUserData().removeChannel(removedIds[0]);
				SessionManager.getInstance().isLoaded = true;
				ToastUtil.showToast(ExploreFragment.this.getActivity(), R.string.unbook_channel_suc_tip);
			}
		}
	}

	void onRecDataResult(ChannelExplorationAPI recResp) {
		// The progress bar is hidden however the request ends.
		progressBarView.setVisibility(View.GONE);
		if (recResp.getStatus().isSuccess() && recResp.getResponse().isSuccess()) {
			ChannelDirectory fetchedData = recResp.getExploration();
			if (fetchedData != null) {
				recData = fetchedData;
				// Fresh data replaces both the fragment's copy and the session cache that
				// loadCachedData reads on the next creation.
				SessionManager.getInstance().userDataStore = fetchedData;
				if (recData == null || recData.channelCategories == null) {
					emptyTipView.setVisibility(View.VISIBLE);
				}
				refreshRecView();
			}
		} else if (SessionManager.getInstance().userDataStore == null) {
			emptyTipView.setVisibility(View.VISIBLE);
		}
	}

	// Launch the category channel list
	void openCategoryChannelList(String categoryId) {
		Intent catIntent = new Intent(this.getActivity(), CategoryChannelListActivity.class);
		// An empty or null id opens the activity without a categoryId extra.
		if (!TextUtils.isEmpty(categoryId)) {
			catIntent.putExtra("categoryId", categoryId);
		}
		this.getActivity().startActivity(catIntent);
		this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
		ActionReporter.logActionEvent(this.getActivity(), "CategoryChannelList", "explore");
	}

	// Launch the search page
	final void openSearch() {
		Intent intent = new Intent(this.getActivity(), SearchChannelActivity.class);
		// The same random id is pushed to the application and sent as the "uuid" extra.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		intent.putExtra("fromTopSearch", true);
		this.getActivity().startActivity(intent);
		this.getActivity().overridePendingTransition(R.anim.fade, android.R.anim.fade_out);
		// Scroll to header after rendering
		exploreScrollView.post(new ScrollToHeaderRunnable(this));
	}

	/**
	 * Reads the session cache into recData and then always calls requestRecData; the response
	 * later re-renders through onRecDataResult. Visibility is left as progress gone and content
	 * visible, and refreshRecView, run on resume, sets it again from recData.
	 */
	private void loadCachedData() {
		recData = SessionManager.getInstance().userDataStore;
		emptyTipView.setVisibility(View.GONE);
		if (recData == null) {
			progressBarView.setVisibility(View.VISIBLE);
			scrollContentView.setVisibility(View.INVISIBLE);
		}
		requestRecData();
		progressBarView.setVisibility(View.GONE);
		scrollContentView.setVisibility(View.VISIBLE);
	}

	private void refreshRecView() {
		// Needs at least one category; otherwise the content is hidden and the progress bar is
		// shown until data arrives.
		if (recData != null && recData.channelCategories != null && recData.channelCategories.size() > 0) {
			progressBarView.setVisibility(View.GONE);
			emptyTipView.setVisibility(View.GONE);
			scrollContentView.setVisibility(View.VISIBLE);
			// Every refresh, including each onResume, restarts the grid at the first group.
			recPageIndex = 0;
			this.showRecChannels(recPageIndex);
			categoryAdapter.notifyDataSetChanged();
			// Assumes recentSubscriptions is non-null whenever categories are present.
			int tipCount = recData.recentSubscriptions.size();
			if (tipCount > 0) {
				// Clamps a stale index: with 3 tips and tipIndex 5, the tip restarts at index 0.
				tipIndex = tipIndex > tipCount - 1 ? 0 : tipIndex;
				recentBookTipView.setText((String) recData.recentSubscriptions.get(tipIndex));
				// tipScheduled keeps repeated refreshes from posting a second rotation chain
				// alongside the running one.
				if (!tipScheduled) {
					recentBookTipView.postDelayed(tipRotator, 4000L);
					tipScheduled = true;
				}
			}
		} else {
			scrollContentView.setVisibility(View.GONE);
			progressBarView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-renders each time the fragment returns, which also re-filters channels subscribed
		// elsewhere in the meantime.
		refreshRecView();
	}

	final void goBack() {
		// When opened from the sidebar, the back action toggles the sidebar; otherwise it acts
		// like the system back key.
		if (!fromSidebar) {
			getActivity().onBackPressed();
		} else {
			if (getActivity() instanceof SidebarHomeActivity) {
				((SidebarHomeActivity) getActivity()).toggle();
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Night mode is read once here, so the layout and the adapter's rows follow the mode as it
		// was at creation.
		nightMode = HipuApplication.getInstance().nightMode;
		if (nightMode) {
			exploreRootView = inflater.inflate(R.layout.explore_content_night, container, false);
		} else {
			exploreRootView = inflater.inflate(R.layout.explore_content, container, false);
		}
		// Replaces the default density of 2.0 before any scroll band or list height is computed.
		screenDensity = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
		Bundle args = getArguments();
		if (args != null) {
			// The optional channelId argument is sent with every exploration request.
			channelId = args.getString("channelId");
		}
		View btnBack = exploreRootView.findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(this);
		}
		searchLineView = exploreRootView.findViewById(R.id.searchLine);
		if (searchLineView != null) {
			View searchTrigger = searchLineView.findViewById(R.id.searchContainer);
			searchTrigger.setOnClickListener(this);
		}
		recChannelsView = exploreRootView.findViewById(R.id.recChannels);
		progressBarView = exploreRootView.findViewById(R.id.progressBar1);
		emptyTipView = exploreRootView.findViewById(R.id.emptyTip);
		emptyTipView.setOnClickListener(new EmptyTipClickListener(this));
		scrollContentView = exploreRootView.findViewById(R.id.scrollview);
		categoryListView = (ListView) exploreRootView.findViewById(R.id.categoryListview);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(categoryClickListener);
		recRefreshView = exploreRootView.findViewById(R.id.recRefresh);
		recRefreshView.setOnClickListener(this);

		// This is the same view as scrollContentView, looked up again as the custom scroll type
		// that accepts a scroll listener.
		exploreScrollView = (ExploreScrollView) exploreRootView.findViewById(R.id.scrollview);
		if (Build.VERSION.SDK_INT > 8) {
			exploreScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		headerCoverView = exploreRootView.findViewById(R.id.headerCover);
		// The header cover starts hidden; ExploreScrollListener shows it once the page scrolls
		// into the fade band.
		headerCoverView.setVisibility(View.GONE);
		floatSearchView = exploreRootView.findViewById(R.id.floatSearch);
		floatSearchView.findViewById(R.id.search_box_container).setOnClickListener(new SearchBoxClickListener(this));
		floatSearchView.findViewById(R.id.btnDone).setOnClickListener(new SearchDoneClickListener(this));
		exploreScrollView.setScrollListener(scrollListener);
		recentBookTipView = (TextView) exploreRootView.findViewById(R.id.recentBookTip);
		recentBookTipView.setOnClickListener(this);
		// Runs only after every view above is found, because it changes the visibility of several
		// of them.
		loadCachedData();
		if (HipuApplication.getInstance().isTestBuild()){
			// Test builds use a snap target of 176 units instead of 126.
			headerThreshold = 40 + 136;
		}else {
			headerThreshold = 126;
		}

		return exploreRootView;
	}

	public void requestRecData() {
		// A call while a request is pending does nothing; the flag stays set until
		// RecDataCallback.onResult receives the exploration result.
		if (!requestPending) {
			ChannelExplorationAPI exploreAction = new ChannelExplorationAPI(recDataCallback);
			exploreAction.setChannelId(channelId);
			exploreAction.dispatch();
			requestPending = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			goBack();
		} else if (v.getId() == R.id.searchContainer) {
			openSearch();
		} else if (v.getId() == R.id.recRefresh) {
			// The next group is shown only after the 500 ms spin of the refresh icon ends, through
			// RefreshAnimationListener.
			View refreshIcon = v.findViewById(R.id.refreshIcon);
			final Animation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setDuration(500L);
			rotateAnim.setRepeatCount(0);
			refreshIcon.startAnimation(rotateAnim);
			rotateAnim.setAnimationListener(new RefreshAnimationListener(this));
		} else if (v.getId() == R.id.recentBookTip) {
			CharSequence nameLabel = ((TextView) v).getText();
			String titleInfo = nameLabel.toString();
			if (!TextUtils.isEmpty(titleInfo)) {
				String uuid = null;
				// The keyword is the text between the first and last '#', and the first '#' must
				// not be at index 0. For example, "ab#news#" gives "news", while "#news#" is
				// ignored because titleStart is 0.
				int titleStart = titleInfo.indexOf("#");
				int titleEnd = titleInfo.lastIndexOf("#");
				if (titleStart >= 1 && titleEnd >= 1 && titleEnd > titleStart) {
					String keyword = titleInfo.substring(titleStart + 1, titleEnd);
					Intent intent = new Intent(getActivity(), ContentListActivity.class);
					intent.putExtra("keywords", keyword);
					intent.putExtra("source_type", 3);
					uuid = UUID.randomUUID().toString();
					HipuApplication.getInstance().pushUrl(uuid);
					intent.putExtra("uuid", uuid);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
					ActionReporter.logClickChannel(getActivity(), null, keyword, "searchWord", "explore");
				}
			}
		}
	}

	public ExploreFragment() {
		super();
	}
}
