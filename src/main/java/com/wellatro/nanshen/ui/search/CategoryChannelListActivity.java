/*
 * Shows a horizontal strip of channel categories, with a list of the channels in the selected
 * category below it, where each channel can be subscribed or unsubscribed. onCreate picks the day
 * or night layout, sends a ChannelCategoriesAPI request through loadCategory, and wires up
 * adapters and listeners that are built with this activity; these reach back through the public
 * fields and through static methods that call the private members. handleChannelResponse fills
 * channelList, selectedIndex and listItems from each reply, stores each category's sub-list on its
 * ChannelCategory, and sends the request again up to four times while no categories have arrived.
 * Subscribe and unsubscribe replies update the current user's data held by SessionManager.
 */
package com.wellatro.nanshen.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.BookButtonClickListener;
import unnamed.BookChannelResponse;
import unnamed.CategoryChannelAdapter;
import unnamed.CategoryItemClickListener;
import unnamed.CategoryRequestCallback;
import unnamed.CategoryUnsubscribeTask;
import unnamed.Channel;
import unnamed.ChannelCategoriesAPI;
import unnamed.ChannelCategory;
import unnamed.ChannelItemClickListener3;
import unnamed.ChannelList;
import unnamed.ListEventListener;
import unnamed.ActionReporter;
import unnamed.RequestCallback;
import unnamed.SearchResultAdapter;
import unnamed.SessionManager;
import unnamed.ToastUtil;
import unnamed.TopSearchClickListener;

/**
 * 频道大分类列表
 */
public class CategoryChannelListActivity extends HipuBaseActivity implements ListEventListener
{
    /**
     * Read from the "categoryId" intent extra; if it is empty, it takes the reply's selectedId on
     * the first successful reply that has categories.
     */
    public String categoryId = null;
    /**
     * Holds ChannelCategory elements; while it is null or empty, each reply goes through the retry
     * check at the end of handleChannelResponse.
     */
    public LinkedList channelList = null; // 频道大分类列表
    /**
     * Replaced only by a reply whose selectedId matches categoryId, or by any reply while
     * categoryId is null.
     */
    public LinkedList<Channel> listItems = null; // 当前显示的的小分类列表
    Gallery channelGallery = null;
    public ListView listView = null;
    SwipableVerticalLinearLayout swipeLayout = null;
    public ProgressBar progressBar = null;
    View emptyTip = null;
    View searchBoxContainer = null;
    public View dividerLine = null;
    /**
     * Position in channelList of the category whose id equals categoryId; it ends up equal to
     * channelList.size() when no id matches.
     */
    public int selectedIndex = 0; // 选中的大分类位置
    /**
     * Overwritten in onCreate with the application's scaled density.
     */
    public float density = 2;
    /**
     * Raised to 100 and 20 in test builds; both values are returned by getItemHeight and
     * getItemTextSize.
     */
    private int itemHeight = 82;
    private float itemTextSize = 16;
    
    /**
     * Each of these helpers is built with this activity at field initialisation, before onCreate
     * runs.
     */
    AdapterView.OnItemClickListener channelClickListener = new CategoryItemClickListener(this);
    public BaseAdapter channelAdapter = new CategoryChannelAdapter(this);
    public BaseAdapter listAdapter = new SearchResultAdapter(this);
    public View.OnClickListener bookClickListener = new ChannelItemClickListener3(this);
    public View.OnClickListener unbookClickListener = new BookButtonClickListener(this);
    public RequestCallback requestCallback = new CategoryRequestCallback(this);
    /**
     * Reloads still allowed while replies leave channelList empty; with 4, the request is sent at
     * most five times before the empty tip is shown.
     */
    private int retryCount = 4;

    public void onBack(View v)
    {
    	onBackPressed();
    }
    
	/**
	 * Called by the swipe layout, which registers this activity in onCreate; a swipe closes the
	 * page like the back key.
	 */
	@Override
	public void onSwipeBack() 
	{
		onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Both layouts must define every id looked up below, since the lookups do not depend on
		// the mode.
		if (nightMode)
		{
			setContentView(R.layout.category_channel_list_layout_night);
		}
		else
		{
			setContentView(R.layout.category_channel_list_layout);
		}
		
		density = HipuApplication.getInstance().getDisplayMetrics2().scaledDensity;
		HipuApplication application = HipuApplication.getInstance();
		categoryId = getIntent().getStringExtra("categoryId");
		// The request goes out before the views below are assigned; handleChannelResponse uses
		// progressBar, emptyTip, dividerLine and the gallery, so it must not run until onCreate
		// has returned.
		loadCategory(categoryId);
		channelGallery = (Gallery)findViewById(R.id.gallery);
		channelGallery.setAdapter(channelAdapter);
		channelGallery.setOnItemClickListener(channelClickListener);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(listAdapter);
		
		swipeLayout = (SwipableVerticalLinearLayout)findViewById(R.id.swipper);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		emptyTip = findViewById(R.id.emptyTip);
		dividerLine = findViewById(R.id.dividerLine);
		searchBoxContainer = findViewById(R.id.search_box_container);
		searchBoxContainer.setOnClickListener(new TopSearchClickListener(this));
		swipeLayout.setOnSwipingListener(this);
		if (application.isTestBuild())
		{
			itemHeight = 100;
			itemTextSize = 20;
		}
		ActionReporter.logSimpleEvent(this, "PageCategoryChnList");
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() 
	{
		super.onResume();
        // recreate() needs API 11, hence the SDK_INT > 10 guard and the TargetApi annotation;
        // after the flag flips, onCreate runs again and loads the layout for the other mode. On
        // older devices the mismatch is left in place.
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) 
        {
            nightMode = !nightMode;
            recreate();
        }
	}
	
	/**
	 * Each call builds a new request that shares requestCallback; with an empty id no channel is
	 * preselected, and the reply's selectedId names the category it answers for.
	 */
	private void loadCategory(String categoryId) 
	{	
		ChannelCategoriesAPI api = new ChannelCategoriesAPI(requestCallback);
		if (!TextUtils.isEmpty(categoryId))
		{
			api.setSelectedChannel(categoryId);
		}
		addViewRef(api);
		api.dispatch();
	}
	
	@Override
	public void onRetry() 
	{
	}

	@Override
	public void onRefresh() 
	{
	}
	
	// 更新channel列表
	public static void onChannelResponse(CategoryChannelListActivity activity, ChannelCategoriesAPI request)
	{
		activity.handleChannelResponse(request);
	}
	
	private void handleChannelResponse(ChannelCategoriesAPI request)
	{
		// Both the transport status and the server response must report success; any other reply
		// falls through to the retry check below.
		if (request.getStatus().isSuccess())
		{
			if (request.getResponse().isSuccess()) 
			{
				progressBar.setVisibility(View.GONE);
				dividerLine.setVisibility(View.VISIBLE);
				ChannelList channel = request.getCategories();
				// This branch returns before the retry check, so a reply without categories does
				// not trigger a reload.
				if (channel == null || channel.categories == null)
				{
					emptyTip.setVisibility(View.VISIBLE);
					return;
				}
				emptyTip.setVisibility(View.GONE);
				if (TextUtils.isEmpty(categoryId))
				{
					categoryId = channel.selectedId;
				}
				// The category strip is built once, from the first non-empty reply; later replies,
				// such as loads for other categories, only add sub-lists.
				if (channelList == null || channelList.isEmpty())
				{
					channelList = channel.categories;
					selectedIndex = 0;
					// Counts up to the matching id: with ids a, b, c and categoryId b,
					// selectedIndex is 1; if no id matches, it reaches 3.
					for (Iterator iterator = channelList.iterator(); iterator.hasNext();)
					{
						ChannelCategory channel2 = (ChannelCategory)iterator.next();
						if (channel2.categoryId.equals(categoryId))
						{
							break;
						}
						selectedIndex ++;
					}
					channelAdapter.notifyDataSetChanged();
					channelGallery.setSelection(selectedIndex);
				}
				if (channel != null && channel.channels != null)
				{
					LinkedList categroy = toList(channel.channels);
					// Only the reply for the current category changes the visible list; replies
					// for other categories are just stored on their ChannelCategory below.
					if (categoryId == null || categoryId.equals(channel.selectedId))
					{
						listItems = categroy;
						listAdapter.notifyDataSetChanged();
					}
					
					for (Iterator iterator = channelList.iterator(); iterator.hasNext();)
					{
						ChannelCategory channel2 = (ChannelCategory)iterator.next();
						if (channel2.categoryId.equals(channel.selectedId))
						{
							channel2.subCategories = categroy;
							break;
						}
					}
				}
			}
		}
		
		// Reached after failed replies as well as successful ones; a reload happens only while
		// channelList is still empty.
		if (channelList == null || channelList.size() < 1)
		{
			if (retryCount > 0)
			{
				retryCount --;
				loadCategory(categoryId);
			}
			else
			{
				emptyTip.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Static entry point for other classes; each call sends a new request for the given category.
	 */
	public static void loadCategoryOf(CategoryChannelListActivity activity, String categoryId)
	{
		activity.loadCategory(categoryId);
	}
	
	private LinkedList toList(LinkedList channels)
	{
		return channels;
	}
	
	/**
	 * A channel counts as booked when the current user's data contains this id.
	 */
	private boolean isChannelBooked(String bumpId) 
	{
		return SessionManager.getInstance().getCurrentUserData().containsName(bumpId);
	}
	
	public static boolean isChannelBookedIn(CategoryChannelListActivity activity, String bumpId)
	{
		return activity.isChannelBooked(bumpId);
	}
	
	public static boolean isNightModeOn(CategoryChannelListActivity activity)
	{
		return activity.nightMode;
	}
	
	public static float getItemTextSize(CategoryChannelListActivity activity)
	{
		return activity.itemTextSize;
	}
	
	/**
	 * Only the first returned channel is stored in the user data and its name added to history;
	 * the success toast is shown whenever the reply succeeds, even if no channel came back.
	 */
	private void handleBookResponse(BookChannelResponse response) 
	{
		if (response.getStatus().isSuccess())
		{
			if (response.getResponse().isSuccess())
			{
				LinkedList newChannels = response.getChannels();
				if (newChannels != null && newChannels.size() > 0) 
				{
					Channel newChannel = (Channel) newChannels.get(0);
					SessionManager.getInstance().getCurrentUserData().addOrReplace(newChannel);
					HipuApplication.getInstance().addHistory(newChannel.channelName);
					SessionManager.getInstance().isLoaded = true;
				}
				ToastUtil.showToast(this, R.string.book_channel_suc_tip);
			}
		}
	}
	
	public static void onBookResponse(CategoryChannelListActivity activity, BookChannelResponse response) 
	{
		activity.handleBookResponse(response);
	}
	
	/**
	 * Only the first returned id is removed, and the toast appears only when at least one id came
	 * back.
	 */
	private void handleUnbookResponse(CategoryUnsubscribeTask response)
	{
		if (response.getStatus().isSuccess())
		{
			if (response.getResponse().isSuccess())
			{
				String[] removedIds = response.getChannelIds();
				if (removedIds != null && removedIds.length > 0) 
				{
					SessionManager.getInstance().getCurrentUserData().removeChannel(removedIds[0]);
					SessionManager.getInstance().isLoaded = true;
					ToastUtil.showToast(this, R.string.unbook_channel_suc_tip);
				}
			}
		}
	}
	
	public static void onUnbookResponse(CategoryChannelListActivity activity, CategoryUnsubscribeTask response) 
	{
		activity.handleUnbookResponse(response);
	}
	
	/**
	 * This and the other nightMode accessors all return the same flag inherited from the base
	 * activity.
	 */
	public static boolean isNightModeSet(CategoryChannelListActivity activity) {
		return activity.nightMode;
	}

	public static boolean isNightModeFlag(CategoryChannelListActivity activity) {
		return activity.nightMode;
	}
	
	public static int getItemHeight(CategoryChannelListActivity activity) {
		return activity.itemHeight;
	}
	
	public static boolean isNightModeState(CategoryChannelListActivity activity) {
		return activity.nightMode;
	}

	public static boolean isNightModeEnabled(CategoryChannelListActivity activity) {
		return activity.nightMode;
	}
}
