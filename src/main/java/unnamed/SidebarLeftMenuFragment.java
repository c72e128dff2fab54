/*
 * Builds the left sidebar menu: a profile area with avatar and name, a channel list with a fixed
 * main-page header row, and buttons for settings, offline download, favorites, explore and channel
 * editing. onCreateView wires the views and loads the profile and channel list from
 * SessionManager. onResume, onLeftMenuShown and refreshChannels decide when to refetch through
 * fetchChannels, and both channel results and avatar downloads return through channelListener.
 * Login starts from the profile area and comes back through onActivityResult, which reloads the
 * profile and channels when the account changed. Channel switches are forwarded to the host
 * SidebarHomeActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.NormalLoginActivity;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;
import com.wellatro.nanshen.ui.search.XCategoryChannelListActivity;
import com.wellatro.nanshen.ui.settings.FavoriteActivity;
import com.wellatro.nanshen.ui.sidebar.SettingsActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;
import com.wellatro.nanshen.ui.sidebar.UserChannelEditActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;
import java.util.LinkedList;
import java.util.UUID;

public class SidebarLeftMenuFragment
  extends Fragment
  implements ListEventListener, View.OnClickListener
{
  ChannelListAdapter adapter = null;
  /**
   * Shared by the channel fetch task and the avatar image task, so one callback object receives
   * both kinds of result.
   */
  RequestCallback channelListener = new ChannelEventListener(this);
  LinkedList channelList = null;
  /**
   * Kept so onDestroy can detach its callback from a fetch that is still running.
   */
  NewsListEvent fetchTask = null;
  /**
   * Set true right after a dispatch and checked by fetchChannels and refreshChannels to avoid
   * starting a second fetch.
   */
  boolean fetchRunning = false;
  /**
   * Starts at 17 and is overwritten by updateTextSize depending on the screen's scaled density.
   */
  float textSize = 17.0F;
  float textSizeLarge = 21.0F;
  ImageView iconView = null;
  /**
   * Checked by onLeftMenuShown and cleared by onResume before a forced refetch.
   */
  boolean loadingFlag = false;
  /**
   * The most recent Xiaomi login object; onActivityResult forwards the Xiaomi request code to it
   * only when it is a XiaomiLoginHelper.
   */
  LoginHandler loginHandler;
  private BindCallback loginListener = new OAuthResultListener(this);
  ListView listView = null;
  TextView nameText = null;
  boolean nightMode = false;
  RelativeLayout profileContainer = null;
  /**
   * The avatar URL last taken from the account. It is also the key showAvatar uses to find the
   * cached image file, so it must be set before showAvatar runs.
   */
  String profileId = null;
  boolean profileLoaded = false;
  /**
   * Stays -1 until updateProfile first runs; onResume compares it with the current account to
   * detect a user switch.
   */
  int profileUserId = -1;
  ProgressBar progressBar;
  private View rootView;
  /**
   * "-999" is the id this class uses for the main-page header channel.
   */
  String selectedChannelId = "-999";
  View headerView = null;
  TextView popularTitle = null;
  /**
   * Budget for fetchChannels: the check is >= 0 before decrementing, so the starting 4 allows five
   * dispatches (4, 3, 2, 1, 0) until onResume resets it.
   */
  int retryCount = 4;
  /**
   * Avatar download budget, with the same counting as retryCount: 3 allows four downloads until
   * updateProfile resets it for a new URL.
   */
  int retryLimit = 3;
  
  /**
   * Static bridge so other classes holding the fragment can redraw the avatar through the private
   * showAvatar.
   */
  static void refreshAvatar(SidebarLeftMenuFragment paramFragment, Account2 paramAccount2)
  {
    paramFragment.showAvatar(paramAccount2);
  }
  
  static void refreshProfile(SidebarLeftMenuFragment paramFragment, Account2 paramAccount2)
  {
    paramFragment.updateProfile(paramAccount2);
  }
  
  /**
   * Queues an asynchronous image load for the URL, with results going to channelListener. The call
   * returns without drawing anything, and it does nothing once retryLimit has dropped below zero.
   */
  private void downloadAvatar(String paramString)
  {
    if (this.retryLimit >= 0)
    {
      this.retryLimit -= 1;
      ImageLoadParams localImageLoadParams = new ImageLoadParams(paramString, 0);
      ImageLoadTask localImageLoadTask = new ImageLoadTask(this.channelListener);
      localImageLoadTask.setParams(localImageLoadParams, true);
      // The params keep a reference back to their task, so the loader can reach the task from the
      // queued request.
      localImageLoadParams.task = localImageLoadTask;
      ImageLoader.getInstance().enqueueRequest(localImageLoadParams);
      // Resumes the loader queue so the request just added is processed.
      ImageLoader.getInstance().resumeQueue();
    }
  }
  
  /**
   * Inflates the header row for the current day or night mode and shows it as the selected
   * main-page channel. The ListView gets it as a header view, so it sits above the adapter's rows.
   */
  private void initHeader()
  {
    LayoutInflater localLayoutInflater = LayoutInflater.from(getActivity());
    View localView;
    if (this.nightMode) {
      localView = localLayoutInflater.inflate(R.layout.left_menu_header_night, this.listView, false);
    } else {
      localView = localLayoutInflater.inflate(R.layout.left_menu_header, this.listView, false);
    }
    this.headerView = localView.findViewById(R.id.popularChn);
    this.popularTitle = ((TextView)this.headerView.findViewById(R.id.txtTitle));
    this.popularTitle.setText(getString(R.string.main_page_channel));
    ((ImageView)this.headerView.findViewById(R.id.go)).setImageResource(R.drawable.setting_arrow_h);
    this.headerView.setOnClickListener(this);
    // The header starts out selected, so the selected id is reset to match its highlighted look.
    this.selectedChannelId = "-999";
    this.popularTitle.setTextColor(getResources().getColor(R.color.blue_left_menu_channel));
    this.headerView.findViewById(R.id.imgNewFlag).setBackgroundColor(-15754286);
    if (this.nightMode) {
      this.headerView.setBackgroundColor(getResources().getColor(R.color.bg_left_menu_select_nt));
    } else {
      this.headerView.setBackgroundColor(getResources().getColor(R.color.bg_left_menu_select));
    }
    localView.findViewById(R.id.btnEdit).setOnClickListener(this);
    // Headers are added before setAdapter in onCreateView; older ListView versions reject
    // addHeaderView once an adapter is set.
    this.listView.addHeaderView(localView);
  }
  
  private void openExplore()
  {
    FragmentActivity localFragmentActivity = getActivity();
    Intent localIntent = new Intent(localFragmentActivity, XCategoryChannelListActivity.class);
    // Passes the currently selected channel id so the explore screen knows which channel was
    // active.
    localIntent.putExtra("channel_id", this.selectedChannelId);
    startActivity(localIntent);
  }
  
  private void openFavorites()
  {
    Intent localIntent = new Intent(getActivity(), FavoriteActivity.class);
    // A fresh UUID is pushed to the application and passed as the "uuid" extra, which links this
    // launch to the pushed entry. The settings and download buttons use the same pattern.
    String str = UUID.randomUUID().toString();
    HipuApplication.getInstance().pushUrl(str);
    localIntent.putExtra("uuid", str);
    getActivity().startActivity(localIntent);
    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    ActionReporter.logSimpleEvent(getActivity(), "showProfile");
  }
  
  /**
   * An empty URL shows the default picture (a separate drawable in test mode). Otherwise it
   * decodes the file cached under profileId. When that file is missing it starts a download and
   * returns, leaving the current image in place. A decode that throws deletes the cached file, so
   * the next call downloads it again.
   */
  private void showAvatar(Account2 paramAccount2)
  {
    if (TextUtils.isEmpty(paramAccount2.profileUrl))
    {
      if (Flags.testMode)
      {
        this.iconView.setImageResource(R.drawable.profile_xiaomi_default);
        return;
      }
      this.iconView.setImageResource(R.drawable.profile_default);
      return;
    }
    Bitmap localBitmap = null;
    String str = StorageUtil.getImageFilePath(this.profileId, 0);
    File localFile = new File(str);
    try
    {
      if (localFile.exists()) {
        localBitmap = BitmapFactory.decodeFile(str);
      } else {
        downloadAvatar(paramAccount2.profileUrl);
      }
      // Also returns when decodeFile could not decode the file and gave null.
      if (localBitmap == null) {
        return;
      }
    }
    catch (Exception localException)
    {
      localFile.delete();
      return;
    }
    Bitmap localRoundBitmap = BitmapRounder.toRoundBitmap(localBitmap);
    this.iconView.setImageBitmap(localRoundBitmap);
  }
  
  private void startLogin()
  {
    // Request code 1234 is matched in onActivityResult to detect the end of this login screen.
    startActivityForResult(new Intent(getActivity(), NormalLoginActivity.class), 1234);
  }
  
  /**
   * Sets the name (guest label for a null nickname or a guest prefix, empty text for an empty
   * nickname) and reloads the avatar only on the first call or when the URL changed. For example,
   * the same URL passed twice decodes the image only once.
   */
  private void updateProfile(Account2 paramAccount2)
  {
    this.profileUserId = paramAccount2.userId;
    // nicknames starting with "HG_" belong to guest accounts
    if ((paramAccount2.nickname != null) && (!paramAccount2.nickname.startsWith("HG_")))
    {
      if (!TextUtils.isEmpty(paramAccount2.nickname)) {
        this.nameText.setText(paramAccount2.nickname);
      } else {
        this.nameText.setText("");
      }
    }
    else {
      this.nameText.setText(R.string.guest);
    }
    if ((!this.profileLoaded) || (!TextUtils.equals(paramAccount2.profileUrl, this.profileId)))
    {
      this.profileLoaded = true;
      // A new avatar URL gets a full download budget again.
      this.retryLimit = 3;
      this.profileId = paramAccount2.profileUrl;
      showAvatar(paramAccount2);
    }
  }
  
  /**
   * Maps scaled density to a text size: 1.5 gives 15, 3.0 gives 17, and a density from 2.0 to 2.1
   * leaves the current value unchanged.
   */
  private void updateTextSize()
  {
    DisplayMetrics localDisplayMetrics = HipuApplication.getInstance().getDisplayMetrics2();
    if (localDisplayMetrics.scaledDensity < 2.0F) {
      this.textSize = 15.0F;
    }
    while (localDisplayMetrics.scaledDensity <= 2.1D) {
      return;
    }
    this.textSize = 17.0F;
  }
  
  /**
   * Starts a channel-list request only when retries remain and none is running. The success or
   * failure is delivered to channelListener.
   */
  final void fetchChannels()
  {
    if ((this.retryCount >= 0) && (!this.fetchRunning))
    {
      this.retryCount -= 1;
      this.fetchTask = new NewsListEvent(this.channelListener);
      this.fetchTask.dispatch();
      this.fetchRunning = true;
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if (paramInt1 == 1234)
    {
      // -1 is Activity.RESULT_OK. Only a login that reports AccountChanged resets state: profile,
      // cleared channel list, a new fetch, push token binding and auto-sync scheduling.
      if ((paramInt2 == -1) && (paramIntent != null) && (paramIntent.getBooleanExtra("AccountChanged", false)))
      {
        updateProfile(SessionManager.getInstance().getAccount());
        // The list is cleared and the adapter notified before refetching, so the old account's
        // channels stop showing at once.
        this.channelList.clear();
        this.adapter.notifyDataSetChanged();
        fetchChannels();
        HipuApplication.getInstance().bindPushToken();
        HipuApplication.getInstance().scheduleAutoSync();
      }
    }
    else if ((ActivityRequestCodes.xiaomiLoginRequest == paramInt1) && (this.loginHandler != null) && ((this.loginHandler instanceof XiaomiLoginHelper))) {
      ((XiaomiLoginHelper)this.loginHandler).onAuthResult(paramInt2, paramIntent != null ? paramIntent.getExtras() : null);
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    FragmentActivity localFragmentActivity = getActivity();
    if (paramView.getId() == R.id.btnSetting)
    {
      Intent localIntent10 = new Intent(localFragmentActivity, SettingsActivity.class);
      String str10 = UUID.randomUUID().toString();
      HipuApplication.getInstance().pushUrl(str10);
      localIntent10.putExtra("uuid", str10);
      localFragmentActivity.startActivity(localIntent10);
      localFragmentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }
    else if (paramView.getId() == R.id.btnEdit)
    {
      Intent localIntent5 = new Intent(getActivity(), UserChannelEditActivity.class);
      getActivity().startActivity(localIntent5);
      getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
      ActionReporter.logSimpleEvent(getActivity(), "orderCh");
    }
    else if (paramView.getId() == R.id.btnDownload)
    {
      Intent localIntent2 = new Intent(localFragmentActivity, OfflineDownloadActivity.class);
      String str2 = UUID.randomUUID().toString();
      HipuApplication.getInstance().pushUrl(str2);
      localIntent2.putExtra("uuid", str2);
      localFragmentActivity.startActivity(localIntent2);
      localFragmentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
      ActionReporter.logSimpleEvent(getActivity(), "offlineDL");
    }
    else if (paramView.getId() == R.id.btn_favorite)
    {
      openFavorites();
    }
    else if (paramView.getId() == R.id.popularChn)
    {
      this.selectedChannelId = "-999";
      switchChannel("-999", getString(R.string.main_page_channel));
      this.popularTitle.setTextColor(getResources().getColor(R.color.blue_left_menu_channel));
      ((ImageView)this.headerView.findViewById(R.id.go)).setImageResource(R.drawable.setting_arrow_h);
      if (this.nightMode) {
        this.headerView.setBackgroundColor(getResources().getColor(R.color.bg_left_menu_select_nt));
      } else {
        this.headerView.setBackgroundColor(getResources().getColor(R.color.bg_left_menu_select));
      }
      this.adapter.notifyDataSetChanged();
    }
    else if (paramView.getId() == R.id.btn_explore)
    {
      openExplore();
    }
    else if (paramView.getId() == R.id.profileContainer)
    {
      Account2 localAccount2 = SessionManager.getInstance().getAccount();
      // A username with the guest prefix means nobody is logged in, so a tap starts login (Xiaomi
      // login in test mode). A logged-in user is taken to favorites instead.
      if ((!TextUtils.isEmpty(localAccount2.username)) && (localAccount2.username.startsWith("HG_")))
      {
        if (Flags.testMode) {
          onXiaomiLogin();
        } else {
          startLogin();
        }
      }
      else {
        openFavorites();
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Night mode is read once here; the layouts inflated later in this method and in initHeader
    // follow this snapshot.
    this.nightMode = HipuApplication.getInstance().nightMode;
    View localView1;
    if (HipuApplication.getInstance().nightMode) {
      localView1 = paramLayoutInflater.inflate(R.layout.sidebar_left_menu_content_night, paramViewGroup, false);
    } else {
      localView1 = paramLayoutInflater.inflate(R.layout.sidebar_left_menu_content, paramViewGroup, false);
    }
    ((SwipableVerticalLinearLayout)localView1).setOnSwipingListener(this);
    localView1.findViewById(R.id.btnSetting).setOnClickListener(this);
    localView1.findViewById(R.id.btnDownload).setOnClickListener(this);
    this.profileContainer = ((RelativeLayout)localView1.findViewById(R.id.profileContainer));
    this.profileContainer.setOnClickListener(this);
    this.iconView = ((ImageView)localView1.findViewById(R.id.profile_icon));
    this.nameText = ((TextView)localView1.findViewById(R.id.profile_name));
    // Needs nameText and iconView, so it must come after they are looked up.
    updateProfile(SessionManager.getInstance().getAccount());
    updateTextSize();
    this.listView = ((ListView)localView1.findViewById(R.id.listView));
    // Holds the session's channel list object itself, so clearing it in onActivityResult clears
    // the session's list.
    this.channelList = SessionManager.getInstance().getCurrentUserData().getChannels();
    // Needs listView and must run before setAdapter.
    initHeader();
    this.adapter = new ChannelListAdapter(this, getActivity());
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new ChannelItemClickListener(this));
    this.rootView = localView1.findViewById(R.id.btn_explore);
    this.rootView.setOnClickListener(this);
    localView1.findViewById(R.id.btn_favorite).setOnClickListener(this);
    this.progressBar = ((ProgressBar)localView1.findViewById(R.id.progressBar));
    return localView1;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Detaching the callback stops a late result from reaching this destroyed fragment.
    if (this.fetchTask != null)
    {
      this.fetchTask.setCallback((RequestCallback)null);
      this.fetchTask = null;
    }
  }
  
  /**
   * Called each time the menu opens. It refreshes the profile, then fetches when the session
   * reports new data, or when nothing is fetching or loading and the list looks incomplete. For
   * example, an adapter with 3 rows triggers a fetch, while 4 or more do not.
   */
  public void onLeftMenuShown()
  {
    Logger.debug("SidebarLeftMenuFragment", "left menu on show actived");
    updateProfile(SessionManager.getInstance().getAccount());
    if (SessionManager.getInstance().isLoaded)
    {
      fetchChannels();
      return;
    }
    if ((!this.fetchRunning) && (!this.loadingFlag) && (((this.channelList != null) && (this.channelList.size() < 1)) || ((this.adapter != null) && (this.adapter.getCount() < 4)))) {
      fetchChannels();
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // With new session data it fetches and returns at once, skipping the profile and user-switch
    // checks below.
    if (SessionManager.getInstance().isLoaded)
    {
      fetchChannels();
      return;
    }
    Account2 localAccount = SessionManager.getInstance().getAccount();
    int previousUserId = this.profileUserId;
    updateProfile(SessionManager.getInstance().getAccount());
    // A different user id than before means the account switched: the best-news list is cleared
    // and the view jumps back to the main page.
    if ((localAccount != null) && (localAccount.userId != previousUserId))
    {
      if (SessionManager.getInstance().bestNewsList != null) {
        SessionManager.getInstance().bestNewsList.clear();
      }
      this.selectedChannelId = "-999";
      switchChannel("-999", getString(R.string.popular_news));
    }
    LinkedList localLinkedList = SessionManager.getInstance().getCurrentUserData().getChannels();
    // A refetch is forced when the channel-list cache flag is set or either list is missing or
    // empty. The retry budget and loading flag are reset first so fetchChannels is not blocked.
    if ((CacheStateStore.getFlag(FeatureKey.CHANNEL_LIST, false)) || (localLinkedList == null) || (this.channelList == null) || (this.channelList.size() < 1))
    {
      this.retryCount = 4;
      this.loadingFlag = false;
      fetchChannels();
    }
  }
  
  public void onXiaomiLogin()
  {
    // 0 is View.VISIBLE; the progress bar shows while login runs.
    this.progressBar.setVisibility(0);
    boolean bool = PrefsStore.getBoolean("xiaomi_use_oauth", Boolean.valueOf(false));
    // The helper path is used outside test mode, once the OAuth preference is set, or when the
    // account service is unsupported. Otherwise the preference is stored before the
    // account-service login starts, so later calls take the helper path.
    if ((!Flags.testMode) || (bool) || (!XiaomiAccountLogin.isServiceSupported((Context)getActivity())))
    {
      XiaomiLoginHelper localXiaomiLoginHelper = new XiaomiLoginHelper(getActivity());
      localXiaomiLoginHelper.setBindCallback(this.loginListener);
      localXiaomiLoginHelper.startXiaomiLogin();
      this.loginHandler = localXiaomiLoginHelper;
      return;
    }
    PrefsStore.putBoolean("xiaomi_use_oauth", true);
    XiaomiAccountLogin localXiaomiAccountLogin = new XiaomiAccountLogin(getActivity());
    localXiaomiAccountLogin.setBindCallback(this.loginListener);
    localXiaomiAccountLogin.login((Account2)null);
    this.loginHandler = localXiaomiAccountLogin;
  }
  
  public void refreshChannels()
  {
    if (this.fetchRunning) {
      return;
    }
    fetchChannels();
  }
  
  @Override
  public void onSwipeBack() {}
  
  /**
   * Only the id and a repaint; the channel itself is not switched here.
   */
  public void setSelectedChannel(String paramString)
  {
    this.selectedChannelId = paramString;
    this.adapter.notifyDataSetChanged();
  }
  
  final void switchChannel(String paramString1, String paramString2)
  {
    Logger.debug("SidebarLeftMenuFragment", String.format("switch to channel %s id=%s", new Object[] { paramString1, paramString2 }));
    FragmentActivity localFragmentActivity = getActivity();
    // Does nothing when the fragment is detached from its activity.
    if (localFragmentActivity == null) {
      return;
    }
    // Removes the history entry keyed by the second argument before the host switches channel;
    // hosts other than SidebarHomeActivity get no switch.
    HipuApplication.getInstance().removeHistory(paramString2);
    if ((localFragmentActivity instanceof SidebarHomeActivity)) {
      ((SidebarHomeActivity)localFragmentActivity).switchChannel(paramString1, paramString2);
    }
  }
  
  final void toggleSidebar()
  {
    FragmentActivity localFragmentActivity = getActivity();
    if ((localFragmentActivity instanceof SidebarHomeActivity)) {
      ((SidebarHomeActivity)localFragmentActivity).toggle();
    }
  }
  
  @Override
  public void onRefresh()
  {
    toggleSidebar();
  }
  
  @Override
  public void onRetry() {}
}
