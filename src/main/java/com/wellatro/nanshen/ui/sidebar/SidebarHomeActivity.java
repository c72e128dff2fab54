/*
 * Runs the home screen: a news list fragment in the content frame, a sliding left menu fragment
 * behind it, and a head bar with the title, the menu toggle, a refresh area and search. The
 * current channel is held as channelId, channelName and sourceType: "-999" is the main channel
 * (type 1), "-998" the hot channel (type 4), and any other id a user channel (type 0).
 * switchChannel pushes these values to the list fragment. A broadcast receiver and static invoke
 * hooks let helper classes drive the refresh animation and a one-time explore tip overlay. Leaving
 * needs two back presses within ten seconds and saves the position first.
 */
package com.wellatro.nanshen.ui.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.HipuService;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuSlideBaseFragementActivity;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;

import java.util.Date;
import java.util.UUID;

import unnamed.ActivityRequestCodes;
import unnamed.ActionReporter;
import unnamed.AppSessionLogger;
import unnamed.CacheStateStore;
import unnamed.ExploreFragment;
import unnamed.FeatureKey;
import unnamed.Flags;
import unnamed.Logger;
import unnamed.NewsListFragment;
import unnamed.PrefsStore;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.SidebarClickListener;
import unnamed.SidebarClosedListener;
import unnamed.SidebarFocusListener;
import unnamed.SidebarLeftMenuFragment;
import unnamed.SidebarLoadTask;
import unnamed.SidebarLoadingReceiver;
import unnamed.SidebarOpenListener;
import unnamed.SidebarOpenedListener;
import unnamed.SidebarTaskCallback;
import unnamed.SidebarViewRemover;

public class SidebarHomeActivity extends HipuSlideBaseFragementActivity
 implements View.OnClickListener {

    private NewsListFragment newsListFragment;
    private String channelName = null;
    private String channelId = null;
    /**
     * 1 for the main channel, 4 for the hot channel and 0 for a user channel; onBackPressed
     * reloads the channel only for 0.
     */
    private int sourceType = 1;
    private int lastIndex = 0;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none yet.
     */
    long lastBackPressTime = 0;
    /**
     * Set when onResume sends the user to the guide, so that onDestroy skips the cache-clear
     * service and the load task.
     */
    boolean userGuideShown = false;
    
    ExploreFragment menuHelper = null;
    public SidebarLeftMenuFragment menuFragment = null;

    View headBar = null;
    ImageButton toggleButton = null;
    ImageView refreshButton = null;
    TextView searchButton = null;
    TextView titleView = null;
    View centerSection = null;
    SlidingMenu slidingMenu = null;

    boolean tipShowing = false;
    /**
     * Starts true so that no tip appears until onCreate reads the saved flag. maybeShowExploreTip
     * sets this field and the preference together, so the tip shows at most once while the
     * preference is kept.
     */
    boolean tipShown = true;

    RequestCallback channelListener = new SidebarTaskCallback(this);

    public View tipView = null;
    /**
     * Fetched lazily by showTip; removeTip uses it to detach any tipView that showTip added.
     */
    public WindowManager windowManager = null;

    /**
     * Non-null only between registerLoadingReceiver and unregisterLoadingReceiver, so after the
     * first unregister call, repeated calls do nothing.
     */
    BroadcastReceiver loadingReceiver = null; 

    /** Returns the id of the current channel. */
    public String getChannelId() {
        return channelId;
    }

    private void clearPendingState() {
    }

    // Binds the head bar views and shows the current channel title.
    private void bindHeadBar() {
        // Needs the content view that onCreate sets. The refresh icon only animates; taps on the
        // centre section are what trigger a refresh.
        headBar = findViewById(R.id.headBar);

        toggleButton = (ImageButton) (headBar.findViewById(R.id.btnToggle));
        refreshButton = (ImageView) (headBar.findViewById(R.id.btnRefresh));
        searchButton = (TextView) headBar.findViewById(R.id.btnSearch);
        titleView = (TextView) headBar.findViewById(R.id.txtTitle);

        centerSection = headBar.findViewById(R.id.centerSection);

        centerSection.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // An empty or missing channel name falls back to the main channel title.
        if(TextUtils.isEmpty(channelName)) { 
           setTitleText(getString(R.string.main_page_channel));
        } else {
          setTitleText(channelName);
        }
    }

    private void setTitleText(String text) { 
      titleView.setText(text);
    }

    private void saveLastPosition() {
        // Mode 0 is Context.MODE_PRIVATE. onSaveInstanceState writes the same keys to the
        // saved-instance bundle.
        SharedPreferences preferences = getSharedPreferences("lastPos",
                0); // mode
        SharedPreferences.Editor out = preferences.edit();
        out.putString("channelname", channelName);
        out.putString("channelid", channelId);
        out.putInt("source_type", sourceType);
        if (newsListFragment != null) {
            // Without a list fragment, the previously stored newsIndex is left as it was.
            int firstVisible = newsListFragment.getFirstVisiblePosition2();
            out.putInt("newsIndex", firstVisible);
        }
        // commit writes synchronously, so the values are on disk before onBackPressed lets the
        // activity finish.
        out.commit();
        return;
    }

    public void switchChannel(String newChannelId, String newChannelName) {
        Bundle bundle = new Bundle();
        // Picking the current channel again only closes the menu and reloads nothing. newChannelId
        // must be non-null, since the checks below call equals on it.
        if (channelId != null && channelId.equals(newChannelId)) {
            Logger.debug("SidebarHomeActivity", "ChannelId not changed");
            getSlidingMenu().showContent();
            return;
        }
        startLoadingAnimation();
        // For the two special ids the passed name is ignored in favour of a string resource, and
        // no "channelid" goes into the bundle; onResume passes null as the name here.
        if (newChannelId.equals("-999")) {
            sourceType = 1;
            channelName = getString(R.string.main_page_channel);
            channelId = "-999";
            bundle.putInt("source_type", 1);
            bundle.putString("channelname", channelName);

            ActionReporter.logSimpleEvent(this, "viewPopularNewsList");
        }
        else if (newChannelId.equals("-998")) {
            sourceType = 4;
            channelName = getString(R.string.hot_news_channel);
            channelId = "-998";
            bundle.putInt("source_type", 4);
            bundle.putString("channelname", channelName);
            ActionReporter.logSimpleEvent(this, "viewHostNewsList");
        }
        else {
            sourceType = 0;
            channelName = newChannelName;
            channelId = newChannelId;
            bundle.putInt("source_type", 0);
            bundle.putString("channelid", newChannelId);
            bundle.putString("channelname", newChannelName);
            ActionReporter.logSimpleEvent(this, "viewUserChnNewsList");
        }
        // The fragment loads from this bundle. The refresh icon started spinning above and keeps
        // spinning until stopLoadingAnimation runs.
        newsListFragment.handleArguments(bundle);
        clearPendingState();
        setTitleText(channelName);

        getSlidingMenu().showContent();
    }

    /** Show a tip/popup window. If this popup is clicked by user,
     * the given listener is invoked. */
    private void showTip(int layoutId, View.OnClickListener listener) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // Anchored at the top left: x is 40 scaled pixels (65 in a test build) and y is 10. With
        // scaledDensity 2.0 that places the tip at (80, 20), or at (130, 20) in a test build.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics d1 = app.getDisplayMetrics2();
        if (HipuApplication.getInstance().isTestBuild()) {
            wmParams.x  = (int) (65 * d1.scaledDensity) ;
        }
        else {
            wmParams.x  = (int) (40 * d1.scaledDensity) ;
        }
        wmParams.y  = (int)  (10 * d1.scaledDensity);
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // NO_LIMITS lets the window extend past the screen edges, and NOT_FOCUSABLE keeps key
        // input with the activity underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.windowAnimations = 0;

        LayoutInflater inflater = LayoutInflater.from(this);
        tipView = inflater.inflate(layoutId, null);

        // The tip removes itself after 5000 ms through SidebarViewRemover unless it was removed
        // earlier.
        tipView.postDelayed(new SidebarViewRemover(this), 5000);
        tipView.setOnFocusChangeListener(new SidebarFocusListener(this));

        // The tip layout's root must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) tipView;
        if (listener != null) {
            layout.setOnClickListener(listener);            
        }
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        // If the activity's window token is no longer valid, the tip is simply not shown. tipView
        // stays set, and the catch in removeTip absorbs the failed removeView.
        try {
            windowManager.addView(tipView, wmParams);
        } catch (WindowManager.BadTokenException e) {
            // Ignore
        }
    }

    private void removeTip() {
        if (tipView != null) {
            try {
                windowManager.removeView(tipView);
            }
            catch (Exception e) {
            }
            tipView = null;
        }
    }

    /** Shows the explore-channels tip once, while no menu is open. */
    private void maybeShowExploreTip() {
        // Skipped when the tip has already been shown or when either menu is open.
        if (tipShown || slidingMenu.isSecondaryMenuShowing()
                || slidingMenu.isMenuShowing() || slidingMenu.isSecondaryMenuShowing()) {
            return;
        }
        // The flag is stored before the tip is added, so even a tip that fails to appear is not
        // tried again.
        tipShown = true;
        PrefsStore.putBoolean("tip_explore_channels", true);
        showTip(R.layout.tip_explore_channels, new SidebarClickListener(this));
    }

    private void startLoadingAnimation() {
        if (refreshButton != null) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.loading_rotate);
            refreshButton.startAnimation(rotateAnimation);
        }
    }

    private void stopLoadingAnimation() {
        if (refreshButton != null) {
            refreshButton.clearAnimation();
        }
    }

    private void registerLoadingReceiver() {
        loadingReceiver = new SidebarLoadingReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.wellatro.nanshen.newslist_loading");
        registerReceiver(loadingReceiver, iFilter);
    }

    private void unregisterLoadingReceiver() {
        if (loadingReceiver != null) {
            unregisterReceiver(loadingReceiver);
            loadingReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        // Menu results go only to the menu fragment and bypass the base class. Every other code,
        // and a menu result with no menu fragment, goes to super.
        if (ActivityRequestCodes.MENU_REQUEST == reqCode && menuFragment != null) {
           menuFragment.onActivityResult(reqCode, respCode, data);
        }
        else {
            super.onActivityResult(reqCode, respCode, data);
        }
    }
    
    @Override    
    public void onBackPressed() {  
        Date now = new Date();  
        boolean toast = true;
        // A first press, or a press more than 10000 ms after the recorded one, restarts the window
        // and shows the toast. Pressing at t and again at t+3000 exits; pressing at t+12000 starts
        // a new window instead.
        if (lastBackPressTime == 0 || now.getTime() - lastBackPressTime > 10000) {
            lastBackPressTime = now.getTime();  
        } else {
            toast = false;
            // Logs the session length and saves the channel and scroll position before the base
            // class finishes the activity.
            AppSessionLogger.onCloseApp(this, HipuApplication.getInstance().computeElapsedTime());
            saveLastPosition();

            super.onBackPressed();  
        }
        if (toast) {
            Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT)  
                    .show();
            // On a toast press, a user channel is also reloaded.
            if (sourceType == 0) {
                newsListFragment.loadChannel(channelId);
            }
        }
    }

    public static NewsListFragment getNewsListFragment(
            final SidebarHomeActivity cActivity) {
        return cActivity.newsListFragment;
    }

    public static void invokeStartLoading(
            final SidebarHomeActivity cActivity) {
        cActivity.startLoadingAnimation();
    }
    public static void invokeStopLoading(
            final SidebarHomeActivity cActivity) {
        cActivity.stopLoadingAnimation();
    }
    public static void invokeRemoveTip(
            final SidebarHomeActivity cActivity) {
        cActivity.removeTip();
    }
    public static void invokeMaybeShowTip(
            final SidebarHomeActivity cActivity) {
        cActivity.maybeShowExploreTip();
    }

    @Override
    public void onClick(View v) {
        // Tapping the title area refreshes the current list, the toggle opens or closes the
        // sliding menu, and search opens the category list for the current channel.
        switch(v.getId()) {
        case R.id.centerSection:
            newsListFragment.refresh();
            break;
        case R.id.btnToggle:
            toggle();
            break;
        case R.id.btnSearch:
        {
            Intent xSearchIntent = new Intent(this, XCategoryChannelListActivity.class);
            xSearchIntent.putExtra("channel_id", getChannelId());
            startActivity(xSearchIntent);
            break;
        }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Feature must be set before the call to super.onCreate
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Every launch starts on the main channel ("-999", type 1) at index 0.
        sourceType = 1;
        lastIndex = 0;
        channelName = getString(R.string.main_page_channel);
        channelId = "-999";

        ActionReporter.logSimpleEvent(this, "viewPopularNewsList");

        Bundle bundle = new Bundle();
        bundle.putString("channelid", channelId);
        bundle.putInt("source_type", sourceType);
        bundle.putString("channelname", channelName);
        bundle.putInt("lastIndex", lastIndex);

        if (newsListFragment == null) {
            newsListFragment = new NewsListFragment(); 
        }
                
        // Setup the global FrameLayout content view
        if (app.nightMode) {
            setContentView(R.layout.sidebar_content_night);
        } else {
            setContentView(R.layout.sidebar_content);
        }
        // Now put the actual NewsList into content view
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, newsListFragment)
                .commitAllowingStateLoss();

        // Setup the global FrameLayout behind view
        setBehindContentView(R.layout.sidebar_menu);
        // The menu fragment goes into menu_frame inside the behind view set just above. Both
        // transactions allow state loss, so a commit after the state is saved is not rejected.
        if(menuFragment == null) {
            menuFragment = new SidebarLeftMenuFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, menuFragment)
                .commitAllowingStateLoss();

        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);

        // The list fragment's arguments carry only source_type 1, which matches the main channel
        // set above.
        Bundle args = new Bundle();
        args.putInt("source_type", 1);
        newsListFragment.setArguments(args);

        
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // A test build replaces the normal behind offset with the pad offset.
        if (HipuApplication.getInstance().isTestBuild()) {
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_pad);
        }

        slidingMenu.setFadeDegree(0.35f);

        // Full-screen touch mode lets a swipe from anywhere over the content open the menu.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // On SDK 14 and later only the home icon and the title are hidden; older versions hide the
        // action bar entirely.
        if (getSupportActionBar() != null) {
            // Setup the look and feel of action bar
            if (Build.VERSION.SDK_INT > 13) {
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            } else {
                getSupportActionBar().hide();
            }
            int height = getSupportActionBar().getHeight();
        }
        // Bound after setContentView, which provides the head bar views.
        bindHeadBar();

        slidingMenu.setOnClosedListener(new SidebarClosedListener(this));
        slidingMenu.setOnOpenedListener(new SidebarOpenedListener(this));
        slidingMenu.setOnOpenListener(new SidebarOpenListener(this));

        // Replaces the initial true with the stored flag, so the tip becomes eligible only if it
        // has not been shown before.
        tipShown = PrefsStore.getBoolean("tip_explore_channels", false);

        // Automatic sync is scheduled only when the debug flag is off.
        if (!Flags.debugEnabled)
          HipuApplication.getInstance().scheduleAutoSync();

        // Paired with unregisterLoadingReceiver in onDestroy.
        registerLoadingReceiver();
        ActionReporter.logSimpleEvent(this, "PageHomeActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Skipped when onResume finished this activity to show the guide. The image-cache service
        // (type 20) starts only when the CLEAR_IMAGE_CACHE flag is set.
        if (!userGuideShown) {
            if (CacheStateStore.getFlag(FeatureKey.CLEAR_IMAGE_CACHE, false)) {
                Intent intent = new Intent(SidebarHomeActivity.this, HipuService.class);
                intent.putExtra("service_type", 20);
                startService(intent);
            }
            SidebarLoadTask lt = new SidebarLoadTask(this);
            lt.execute();
        }
        // Service type 30 starts on every destroy.
        Intent intent = new Intent(SidebarHomeActivity.this, HipuService.class);
        intent.putExtra("service_type", 30);
        startService(intent);

        // The tip window was added through WindowManager rather than the layout, so it has to be
        // detached here.
        removeTip();
        unregisterLoadingReceiver();

        HipuApplication.getInstance().registerCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a night-mode switch the screen relaunches itself, since onCreate picks the day or
        // night layout only once. The relaunch intent carries a fresh uuid that is also pushed to
        // the application.
        if (app.nightModeToggled) {
            app.nightModeToggled = false;
            Intent user = new Intent(this, SidebarHomeActivity.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().pushUrl(uuid);
            user.putExtra("uuid", uuid);
            startActivity(user);
            finish();
            return;
        } else if (app.isSyncing()) {
            app.setSyncing(false);
            userGuideShown = true;

            Intent user = new Intent(this, UserGuideActivity.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().pushUrl(uuid);
            user.putExtra("uuid", uuid);
            startActivity(user);
            finish();
            return;
        }

        // The explore tip is offered only once session data has loaded.
        if(SessionManager.getInstance().isLoaded)
          maybeShowExploreTip();

        // A pending update resets to the main channel and clears the cached best-news list. If
        // "-999" is already the current channel, switchChannel only closes the menu and pushes no
        // new arguments.
        if (app.pendingUpdate) {
            app.pendingUpdate = false;
            sourceType = 1;
            channelName = getString(R.string.main_page_channel);
            if (SessionManager.getInstance().bestNewsList != null) {
                SessionManager.getInstance().bestNewsList.clear();
            }
            switchChannel("-999", null);
            if (menuFragment != null) {
                menuFragment.setSelectedChannel("-999");
            }
            SessionManager.getInstance().isLoaded = true;
            HipuApplication.getInstance().retryCount++;
            // Every 15th pending update re-registers the callbacks. A count going from 14 to 15,
            // or from 29 to 30, triggers it; 16 through 29 do not.
            if (HipuApplication.getInstance().retryCount % 15 == 0) {
                HipuApplication.getInstance().registerCallbacks();
            }
        }
        ActionReporter.logSimpleEvent(this, "enterHomePage");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("channelname", channelName);
        savedInstanceState.putString("channelid", channelId);
        savedInstanceState.putInt("source_type", sourceType);
        if (newsListFragment != null) {
            int firstVisible = newsListFragment.getFirstVisiblePosition2();
            savedInstanceState.putInt("newsIndex", firstVisible);
        }
    }
}
