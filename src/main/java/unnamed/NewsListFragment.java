/*
 * Fragment that hosts a news list for one source type and channel taken from its arguments.
 * onCreateView wires the list to this fragment as its status listener. The list then drives the
 * loading indicator, the empty tip and a sliding keyword tip through the callbacks. A pending
 * scroll target is passed through SessionManager.readCount and used once on resume. Later argument
 * bundles go through handleArguments, which keeps the previous channel and clears its cached
 * articles.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideRolesActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListFragment extends Fragment implements NewsListCallback {
	private static final String TAG = NewsListFragment.class.getSimpleName();

	private NewsListView newsList;

	private View loadingView = null;

	/**
	 * A value of -1 from the arguments is stored as 0; type 1 uses the popular-news empty art and
	 * refreshes when the best-news list is empty.
	 */
	private int sourceType;
	private int previousSourceType;
	private String channelId = null;
	private String previousChannelId = null;
	View emptyView = null;
	ImageView emptyImage = null;
	TextView emptyText = null;
	TextView headerTip = null;
	/**
	 * Loaded in onCreateView from the tip_explore_channels preference, default false.
	 */
	Boolean exploreTipShown = false;
	View roleTipView = null;
	View listContainer = null;

	final void openRoleSelect() {
		Intent intent = new Intent(getActivity(),
				UserGuideRolesActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.stay);
		ActionReporter.logActionEvent(getActivity(), "triggerRoleSelect", "homeActivity");
	}

	public void refresh() {
		newsList.refresh(false);
	}

	public void scrollToPosition(int dataPosition) {
		newsList.scrollToItem(dataPosition);
	}

	public void handleArguments(Bundle bundle) {
		if (bundle != null) {
			// The previous channel and type are kept before the new values overwrite them, so the
			// old channel can be cleared below.
			previousChannelId = channelId;
			previousSourceType = sourceType;
			sourceType = bundle.getInt("source_type");
			if (sourceType == -1) {
				sourceType = 0;
			}
			channelId = bundle.getString("channelid");

			// The flag is written into the caller's bundle before the list sees it.
			bundle.putBoolean("showRoleTip", true);
			// Before onCreateView the list does not exist, so the new parameters are not applied
			// here.
			if (newsList != null) {
				newsList.setParams(sourceType, bundle);
			}

			// Bundle.getInt returns 0 for a missing key, so a missing index leaves readCount
			// alone; here newsIndex 5 stores 5, unlike onCreateView.
			int position = bundle.getInt("newsIndex");

			if (position != 0) {
				SessionManager.getInstance().readCount = position;

			}

			// After leaving a type-0 channel with a non-empty id, that channel's cached articles
			// are cleared in the background.
			if (previousSourceType == 0
					&& !TextUtils.isEmpty(previousChannelId)
					&& previousSourceType == 0) {
				loadChannel(previousChannelId);
			}
		}
	}

	@Override
	public void onKeywordChanged(String keyword) {
		headerTip.setText(keyword);
		// Slides the tip down from one height above its place over 500 ms; with the hide posted at
		// 1500 ms, the tip rests about one second.
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		headerTip.startAnimation(animation);
		headerTip.setVisibility(View.VISIBLE);
		headerTip.postDelayed(new HideTipRunnable(this), 1500);
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// Callbacks that arrive before onCreateView has found the view are ignored.
		if (loadingView != null) {
			if (isLoading) {
				loadingView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	public void pauseList() {
		if (newsList != null) {
			newsList.pause();
		}
	}

	public void loadChannel(String channelId) {
		new ChannelSelectTask(this).execute(channelId);
	}

	@Override
	public void onRefreshStateChanged(boolean isEmpty) {
		if (emptyView != null) {

			// When empty, the list is swapped for the empty tip, whose art and text depend on the
			// source type.
			if (isEmpty) {
				emptyView.setVisibility(View.VISIBLE);
				if (sourceType == 1) {
					emptyImage.setImageResource(R.drawable.empty_popular_news);
					emptyText.setText(R.string.empty_popular_news);
				} else {
					emptyImage.setImageResource(R.drawable.tip_empty_news);
					emptyText.setText(R.string.empty_chn_news);
				}
				newsList.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				newsList.setVisibility(View.VISIBLE);
				// The feedback tip is shown only while the app-wide listFeedbackTip flag is false.
				if (!HipuApplication.getInstance().listFeedbackTip) {
					newsList.showFeedbackTip();
				}
			}
		}
	}

	public int getFirstVisiblePosition2() {
		// The refreshable wrapper holds the real ListView, which reports the first visible
		// position.
		ListView inner = (ListView) newsList.getRefreshableView();
		return inner.getFirstVisiblePosition();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view;
		if (HipuApplication.getInstance().nightMode) {
			view = inflater.inflate(R.layout.sidebar_newslist_fragment_layout_night,
					container, false);
		} else {
			view = inflater.inflate(R.layout.sidebar_newslist_fragment_layout,
					container, false);
		}
		// The fragment requires arguments here; a null bundle would fail on the next line.
		Bundle bundle = getArguments();
		
		sourceType = bundle.getInt("source_type");
		if (sourceType == -1) {
			sourceType = 0;
		}
		channelId = bundle.getString("channelid");
		int position = bundle.getInt("newsIndex");

		if (position != 0) {
			// The index is stored minus one: newsIndex 5 gives readCount 4, and a negative index
			// gives 0.
			SessionManager.getInstance().readCount = (position > 0 ? position - 1
					: 0);
		}
		
		loadingView = view.findViewById(R.id.loadingAnimation);
		TextView tip = (TextView) loadingView.findViewById(R.id.loadingTip);
		tip.setText(R.string.list_loading);
		newsList = (NewsListView) view.findViewById(R.id.listView1);
		// Must come before any list activity so loading, empty and keyword callbacks reach this
		// fragment.
		newsList.setStatusListener(this);
		newsList.setParams(sourceType, bundle);
	
		emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
		emptyText = (TextView) view.findViewById(R.id.txtEmpty);
		emptyView = view.findViewById(R.id.emptyTip);
		headerTip = (TextView) view.findViewById(R.id.headerTips);
		roleTipView = view.findViewById(R.id.roleTip);
		roleTipView.setOnClickListener(new RoleTipClickListener(this));
		exploreTipShown = PrefsStore.getBoolean("tip_explore_channels", false);
		listContainer = view.findViewById(R.id.listContainer);
	
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once role selection is finished, the tip is hidden, the container padding is removed and
		// the reference is nulled, so this runs only once.
		if (roleTipView != null && SessionManager.getInstance().getAccount().finishedRoleSelect) {
			roleTipView.setVisibility(View.GONE);
			listContainer.setPadding(0, 0, 0, 0);
			roleTipView = null;
		}
		
		int position = SessionManager.getInstance().readCount;
		// A non-negative readCount is a pending scroll target; resetting it to -1 makes the scroll
		// happen once.
		if (position >= 0) {
			scrollToPosition(position);
			SessionManager.getInstance().readCount = -1;
		}
	

		if (sourceType == 1) {
			LinkedList bestList = SessionManager.getInstance().bestNewsList;
			// Popular lists force a refresh when no best-news items are cached.
			if (bestList == null || bestList.size() < 1) {
				newsList.refresh(true);
			} 
		} 
		newsList.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		newsList.stop();
	}
}
