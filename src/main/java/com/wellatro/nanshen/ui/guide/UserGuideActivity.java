/*
 * Runs the launch and first-run sequence. onCreate shows a welcome or splash fragment, then
 * checkFirstLaunch either starts an update check and offers a shortcut or goes straight to
 * doCheckLoginState. That check waits on the mobile-data warning, then takes one of three
 * branches: a user with a finished login is logged in again in the background while a delayed
 * GuideResumeRunnable is posted; a user with a session but no finished login gets the channel
 * list; a user with no session passes the recommendation screen and logs in as a guest. Results
 * return through onAuthResult, the channel listener and onActivityResult, ending at goToHome or
 * the add-channel page. The flags loginInProgress, stepRunning, stopped and resumePending are
 * shared by these callbacks, and static methods taking the instance expose the private steps to
 * other classes.
 */
package com.wellatro.nanshen.ui.guide;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.Toast;

import com.xiaomi.auth.XiaomiAuthUtil;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import unnamed.UpdateChecker;
import unnamed.UpdateListener;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.CacheStateStore;
import unnamed.FeatureKey;
import unnamed.PrefsStore;
import unnamed.ActivityRequestCodes;
import unnamed.Flags;
import unnamed.BindingLocationTask;
import unnamed.ChannelListTask;
import unnamed.SessionManager;
import unnamed.Account2;
import unnamed.SplashScreen;
import unnamed.ChannelManager;
import unnamed.ActionReporter;
import unnamed.AppSessionLogger;
import unnamed.RequestCallback;
import unnamed.LoginHandler;
import unnamed.BindCallback;
import unnamed.UserLoginHelper;
import unnamed.AccountTask;
import unnamed.QQLoginHelper;
import unnamed.SplashFragment;
import unnamed.SplashScreenHelper;
import unnamed.GuideFinishCallback;
import unnamed.GuideStartRunnable;
import unnamed.GuideNextRunnable;
import unnamed.GuideTaskListener;
import unnamed.GuideResumeRunnable;
import unnamed.WeiboLoginHelper;
import unnamed.WelcomeFragment;
import unnamed.XiaomiLoginHelper;
import unnamed.XiaomiAccountLogin;

public class UserGuideActivity extends HipuBaseFragmentActivity implements
		BindCallback {

	private static final String TAG = UserGuideActivity.class.getSimpleName();
	int purpose = 0;
	boolean relogin = false;
	Handler handler = new Handler();
	boolean guestLoginStarted = false;
	boolean loginInProgress = false;
	boolean pendingLaunch = false;
	Fragment guideFragment = null;
	/**
	 * Delay in ms before nextStepTask runs for a returning user; onCreate replaces it with the
	 * splash duration when a splash is shown.
	 */
	int splashDelay = 1000;
	/**
	 * Receives activity results forwarded by onActivityResult when no login step is set.
	 */
	Fragment activeFragment = null;

	/**
	 * Login helper whose activity results onActivityResult routes; a failed login clears it in
	 * onAuthResult.
	 */
	LoginHandler currentStep = null;
	boolean stepRunning = false;
	/**
	 * stopped makes tryOpenAddChannel do nothing while the activity is in the background; when
	 * resumePending is set, onResume calls retryPendingLogin once.
	 */
	public boolean stopped = false;
	public boolean resumePending = false;
	Timer timer = null;
	GuideResumeRunnable nextStepTask = new GuideResumeRunnable(this);

	private boolean isShortcut = false;
	UpdateListener updateCallback = new GuideFinishCallback(this);
	/**
	 * Both checks are >= 0 before decrementing, so guest login may be tried 51 times and the
	 * channel fetch 11 times before a communication error toast finishes the activity.
	 */
	int guestRetries = 50;
	int channelRetries = 10;

	RequestCallback channelListener = new GuideTaskListener(this);

	/**
	 * Memoized for this instance; it stays null when no provider matched, so later calls look it
	 * up again.
	 */
	private String launcherAuthority = null;

	/**
	 * Reads the authority cached in preferences and scans packages only when the stored value is
	 * null; the scan result is stored whatever it is.
	 */
	static String getLauncherAuthority(Context context) {
		String authority = PrefsStore.getString("launcher_authority");
		if (authority == null) {
			authority = queryProviderAuthority(context,
					"com.android.launcher.permission.READ_SETTINGS");
			PrefsStore.putString("launcher_authority", authority);
		}
		return authority;
	}

	/**
	 * Returns the authority of the first provider, in installed-package order, whose read or write
	 * permission equals targetPermission; null when targetPermission is null or nothing matches.
	 * Example: a provider with only writePermission equal to the target is still returned.
	 */
	static String queryProviderAuthority(Context context, String targetPermission) {
		String unsatisfiedPermission = targetPermission;
		if (unsatisfiedPermission != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
					0x8);
			if (packages != null) {
				Iterator<PackageInfo> iterator = packages.iterator();
				while (iterator.hasNext()) {
					PackageInfo packageInfo = iterator.next();
					if (packageInfo.providers != null) {
						ProviderInfo[] arrayOfProviderInfo = packageInfo.providers;
						for (ProviderInfo providerInfo : arrayOfProviderInfo) {
							// Read permission is tested first, then write permission; a provider
							// matching neither is skipped.
							if (!unsatisfiedPermission
									.equals(providerInfo.readPermission)) {
								if (unsatisfiedPermission
										.equals(providerInfo.writePermission)) {
									return providerInfo.authority;
								}
								continue;
							}
							return providerInfo.authority;
						}
					}
				}
			}
			// Reached only when no provider matched, so the method returns null.
			unsatisfiedPermission = null;
		}
		return unsatisfiedPermission;
	}

	public static void checkLoginState(UserGuideActivity instance) {
		instance.doCheckLoginState();
	}

	/**
	 * Re-entered from onActivityResult once the network warning or recommendation screen returns,
	 * so each run starts again from the top.
	 */
	private void doCheckLoginState() {
		HipuApplication.getInstance().setSyncing(false);
		// Data on a mobile network may cost the user: asked once before going online (answer in 303)
		if (!PrefsStore.getBoolean("Network_Connection_Warning")
				&& NetworkUtils.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
			startActivityForResult(new Intent(this, NetworkWarningActivity.class), 303);
			return;
		}
		SessionManager.getInstance().initData();
		Account2 account = SessionManager.getInstance().getAccount();
		boolean isLoginFinished = PrefsStore.getBoolean("login_finished");
		if (hasValidSession(account)) {
			if (isLoginFinished) {
				// With loginInProgress true, retryPendingLogin goes straight home instead of
				// posting another retry.
				loginInProgress = true;
				if (CacheStateStore.getFlag(FeatureKey.LOGIN, false)
						&& HipuApplication.getInstance().isNetworkConnected()) {
					// The background login runs only when the LOGIN cache flag is set and the
					// network is up; either way the timer below is posted.
					startLoginFlow(account);
				}
				loginInProgress = true;
				handler.postDelayed(nextStepTask, splashDelay);
				ChannelManager channelManager = SessionManager.getInstance().getCurrentUserData();
				// A non-null but empty channel set (count below 1) reloads user data and best
				// news; a null manager skips this.
				if (channelManager != null && channelManager.getCount() < 1) {
					SessionManager.getInstance().loadUserData();
					SessionManager.getInstance().loadBestNewsList();
				}
				return;
			}
			loginInProgress = false;
			LinkedList newsList = SessionManager.getInstance().otherNewsList;
			// More than five cached channels are enough to go on after 1500 ms; five or fewer, or
			// a null list, refetch. Example: 6 channels schedule the step, 5 fetch.
			if (newsList == null || newsList.size() <= 5) {
				fetchChannels();
			} else {
				scheduleStep(1500);
			}
			return;
		}
		loginInProgress = false;
		// A new user sees the recommended apps once before the guest login (answer in 306)
		if (!PrefsStore.getBoolean("app_recommended_in_guide")) {
			startActivityForResult(new Intent(this, UserGuideAppRecommandedActivity.class), 306);
			return;
		}
		doGuestLogin();
	}

	public static void onChannelListReceived(UserGuideActivity instance, ChannelListTask task) {
		instance.handleChannelList(task);
	}

	/**
	 * Going on after 500 ms needs a successful response, a successful status and a non-empty list;
	 * every other outcome calls fetchChannels again and spends a retry. When both succeed the list
	 * replaces otherNewsList even if it is empty.
	 */
	private void handleChannelList(ChannelListTask task) {
		if (task.getResponse().isSuccess() && task.getStatus().isSuccess()) {
			LinkedList otherNewsList = task.getChannels();
			SessionManager.getInstance().otherNewsList = otherNewsList;
			if (otherNewsList != null && otherNewsList.size() > 0) {
				scheduleStep(500);
				return;
			}
		}
		fetchChannels();
	}

	/**
	 * Only a non-null account with a positive userId counts; an id of 0 or below is treated like
	 * no account.
	 */
	private boolean hasValidSession(Account2 account) {
		return account != null && account.userId > 0;
	}

	/**
	 * The padded name is the shortcut label in addShortcut and the title onCreate looks up for
	 * shortcut launches, so the two must match.
	 */
	private String getAppTitle() {
		return " " + getString(R.string.app_name) + " ";
	}

	/**
	 * Returns 1 when the launcher favorites row titled appTitle has a positive container, 0 when
	 * it is zero or below, and -1 when there is no authority, no row or any exception. Example:
	 * container 3 gives 1.
	 */
	public int queryContainerId(String appTitle) {
		int result = -1;
		try {
			ContentResolver resolver = getContentResolver();
			if (launcherAuthority == null) {
				launcherAuthority = getLauncherAuthority(this);
			}
			if (launcherAuthority != null) {
				Uri authorityUri = Uri.parse("content://" + launcherAuthority
						+ "/favorites?notify=true");
				Cursor cursor = resolver.query(authorityUri, new String[] { "title",
						"iconResource", "container" }, "title=?",
						new String[] { appTitle }, null);
				cursor.moveToFirst();
				// Runs at most once: it reads the first matching row and breaks.
				while (cursor != null && cursor.getCount() > 0) {
					// Index 2 is "container", the third name in the projection.
					final int CONTAINER_COLUMN = 2;
					int differentScreen = cursor.getInt(CONTAINER_COLUMN);
					Logger.debug(TAG, "containerId:" + differentScreen);
					result = differentScreen > 0 ? 1 : 0;
					break;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * stepRunning stays true for account types 0 to 2 until the login reports back, and is cleared
	 * at once for unknown types. In the Xiaomi account branch currentStep is not set, so
	 * onActivityResult will not route results to it.
	 */
	private void startLoginFlow(Account2 account) {
		stepRunning = true;
		switch (account.accountType) {
		case 0:
		case 1:
			UserLoginHelper userLoginStep = new UserLoginHelper(this);
			userLoginStep.loginAccount(account);
			userLoginStep.setBindCallback(this);
			currentStep = userLoginStep;
			break;
		case 2:
			// Only thirdPartyType 0, 6 and 5 pick a helper; any other value leaves stepRunning
			// true and currentStep unchanged.
			if (account.thirdPartyType == 0) {
				WeiboLoginHelper weiboLoginStep = new WeiboLoginHelper(this);
				weiboLoginStep.login(account);
				weiboLoginStep.setBindCallback(this);
				currentStep = weiboLoginStep;
			} else if (account.thirdPartyType == 6) {
				// This path needs Flags.testMode and service support, and the helper gets a null
				// callback instead of this activity.
				if ((Flags.testMode)
						&& (XiaomiAuthUtil.isServiceSupport(this))) {
					XiaomiAccountLogin xiaomiAccountStep = new XiaomiAccountLogin(
							this);
					xiaomiAccountStep
							.setBindCallback((BindCallback) null);
					xiaomiAccountStep.invalidateAndLogin(account);
				} else {
					XiaomiLoginHelper xiaomiLoginStep = new XiaomiLoginHelper(
							this);
					xiaomiLoginStep.refreshToken(account);
					xiaomiLoginStep.setBindCallback(this);
					currentStep = xiaomiLoginStep;
				}
			} else if (account.thirdPartyType == 5) {
				QQLoginHelper shoujiqqLoginStep = new QQLoginHelper(this);
				shoujiqqLoginStep.setBindCallback(this);
				shoujiqqLoginStep.login(account);
				currentStep = shoujiqqLoginStep;
			}
			break;
		default:
			stepRunning = false;
		}
	}

	/**
	 * Posts a GuideStartRunnable on the main handler; used once channels are available, after 500
	 * ms for a fresh fetch or 1500 ms for cached ones.
	 */
	private void scheduleStep(int delayMs) {
		handler.postDelayed(new GuideStartRunnable(this), delayMs);
	}

	/**
	 * A first launch or a set CHECK_UPDATE flag starts the update check, and in that path the
	 * login check is not started here.
	 */
	private void checkFirstLaunch() {
		boolean isFirstLaunch = PrefsStore.getBoolean("firstLaunch", Boolean.valueOf(true));
		if ((CacheStateStore.getFlag(FeatureKey.CHECK_UPDATE, false))
				|| (isFirstLaunch)) {
			startUpdateCheck();
			// Cleared at once, so later launches take the else branch unless CHECK_UPDATE is set.
			PrefsStore.putBoolean("firstLaunch", false);
			// The shortcut is offered once; the guide goes on beneath the dialog (answer in 305)
			if (isFirstLaunch) {
				startActivityForResult(new Intent(this, CreateShortcutActivity.class), 305);
			}
		} else {
			doCheckLoginState();
		}
	}

	/**
	 * Each call spends one retry; the AccountTask reports to this activity, which is its
	 * BindCallback.
	 */
	private void doGuestLogin() {
		if (guestRetries >= 0) {
			--guestRetries;
			AccountTask guestLoginStep = new AccountTask(this);
			guestLoginStep.setCallback(this);
			guestLoginStep.execute();
			AppSessionLogger.onEvent(this, "enter_as_guest");
			loginInProgress = false;
		} else {
			Toast.makeText(this, R.string.communication_error,
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public static void resumeLogin(UserGuideActivity instance) {
		instance.retryPendingLogin();
	}

	/**
	 * Any other account goes to the add-channel page and this activity finishes.
	 */
	private void tryOpenAddChannel() {
		if (!stopped) {
			Account2 account = SessionManager.getInstance().getAccount();
			// A Weibo account first waits for the channels made from its Weibo tags (answer in 304)
			if (account.accountType == 2 && account.thirdPartyType == 0) {
				startActivityForResult(new Intent(this, GuideWeiboTagsActivity.class), 304);
				return;
			}
			startActivity(new Intent(this, UserGuideAddChannelActivity.class));
			finish();
		}
	}

	public static void enterAsGuest(UserGuideActivity instance) {
		instance.doGuestLogin();
	}

	public static void openAddChannelPage(UserGuideActivity instance) {
		instance.tryOpenAddChannel();
	}

	/**
	 * Goes home once loginInProgress is true; otherwise posts a GuideResumeRunnable to try again
	 * after 1000 ms.
	 */
	private void retryPendingLogin() {
		if (loginInProgress) {
			goToHome();
		} else {
			handler.postDelayed(new GuideResumeRunnable(this), 1000L);
		}
	}

	/**
	 * Each call spends one of channelRetries; addViewRef registers the task and channelListener
	 * receives its result.
	 */
	private void fetchChannels() {
		if (channelRetries >= 0) {
			--channelRetries;
			ChannelListTask task = new ChannelListTask(
					channelListener, 3,
					null);
			addViewRef(task);
			task.dispatch();
		} else {
			Toast.makeText(this, R.string.communication_error,
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onAuthResult(int result) {
		if (stepRunning) {
			// a returning user's login again (startLoginFlow): the splash timer goes home
			stepRunning = false;
			return;
		}
		if (result == 0) {
			loginInProgress = false;
			HipuApplication.getInstance().scheduleAutoSync();
			HipuApplication.getInstance().bindPushToken();
			Account2 account = SessionManager.getInstance().getAccount();
			account.finishedRoleSelect = true;
			account.save();
			fetchChannels();
			reportLocationOnce();
		} else {
			loginInProgress = false;
			currentStep = null;
			handler.postDelayed(new GuideNextRunnable(this), 1000L);
		}
	}

	/**
	 * Marks CHECK_UPDATE in the cache state, which checkFirstLaunch reads to choose its branch.
	 */
	public void startUpdateCheck() {
		new UpdateChecker(this, updateCallback, false).checkUpdate();
		CacheStateStore.markFlag(FeatureKey.CHECK_UPDATE);
	}

	/**
	 * Marks login finished, so a later doCheckLoginState with a valid session takes the
	 * background-login branch. A fresh random uuid goes both to the application and into the
	 * "uuid" extra.
	 */
	public void goToHome() {
		PrefsStore.putBoolean("login_finished", true);
		Intent intent = new Intent(this, SidebarHomeActivity.class);
		intent.setFlags(67108864);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		finishWhenInvalid = false;
		canShowImageSetting = false;
		// Window features must be requested before setContentView, so this line comes before the
		// layout is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.guide_layout);
		ActionReporter.logSimpleEvent(this, "PageUserGuide");
		Intent intent = getIntent();
		relogin = intent.getBooleanExtra("relogin", false);
		purpose = intent.getIntExtra("purpose", 0);
		isShortcut = intent.getBooleanExtra("isShortcut", false);

		Account2 account = SessionManager.getInstance().getAccount();
		// With a session, SplashScreenHelper picks a splash; SplashScreen.INSTANCE means the
		// welcome fragment with the default delay, and any other splash sets splashDelay and is
		// logged by id.
		if (!hasValidSession(account)) {
			guideFragment = new WelcomeFragment();
		} else {
			SplashScreen splashScreen = SplashScreenHelper
					.getSplashToShow(this);
			if (splashScreen == SplashScreen.INSTANCE) {
				guideFragment = new WelcomeFragment();
			} else {
				splashDelay = splashScreen.duration;
				guideFragment = SplashFragment.newInstance(splashScreen);
				ContentValues values = new ContentValues();
				values.put("id", String.valueOf(splashScreen.id));
				ActionReporter.logActionEventWithValues(this, "showSplashScreen",
						"showSplashScreen", values);
			}
			SplashScreenHelper.recordSplashShown(this, splashScreen);
		}
		// commitAllowingStateLoss lets the commit go through even if the state has already been
		// saved.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container1, guideFragment)
				.commitAllowingStateLoss();

		// Looks up the padded title for shortcut launches and the plain name otherwise, and logs
		// the open with the result: 1, 0 or -1.
		AppSessionLogger.onOpenApp(
				this,
				queryContainerId(isShortcut ? getAppTitle()
						: getString(R.string.app_name)));
		HipuApplication.getInstance().loadConfig();
		HipuApplication.getInstance().refreshNetworkStatus();
		checkFirstLaunch();
		HipuApplication.getInstance().registerCallbacks();
	}

	// Asks the launcher for a shortcut that opens the guide marked as started from it
	private void addShortcut() {
		Intent target = new Intent(this, UserGuideActivity.class).putExtra("isShortcut", true);
		Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppTitle());
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		add.putExtra("duplicate", false);
		sendBroadcast(add);
	}

	/**
	 * Runs when the REPORT_LOCATION flag is set or reportLocation is not yet true, storing true on
	 * the first run. Example: reportLocation false runs the task whatever the flag; true runs it
	 * only if getFlag returns true.
	 */
	public void reportLocationOnce() {
		if ((CacheStateStore.getFlag(FeatureKey.REPORT_LOCATION, false))
				|| (!PrefsStore.getBoolean("reportLocation", Boolean.valueOf(false)))) {
			if (!PrefsStore.getBoolean("reportLocation", Boolean.valueOf(false))) {
				PrefsStore.putBoolean("reportLocation", true);
			}
			new BindingLocationTask(null).dispatch();
			CacheStateStore.markFlag(FeatureKey.REPORT_LOCATION);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 303 is handled alone; 304 and 305 act on RESULT_OK and then also pass through the
		// chain below, so they reach activeFragment when no login step is set.
		if (requestCode == 303) {
			if (resultCode == RESULT_OK) {
				PrefsStore.putBoolean("Network_Connection_Warning", true);
				HipuApplication.getInstance().registerConnectivityReceiver();
				HipuApplication.getInstance().refreshNetworkStatus();
				doCheckLoginState();
			} else {
				// Declining the warning closes the guide.
				finish();
			}
		} else {
			if ((requestCode == 304) && (resultCode == RESULT_OK)) {
				goToHome();
			}
			if ((requestCode == 305) && (resultCode == RESULT_OK)) {
				addShortcut();
			}
			// Handled whatever the result code, so leaving that screen by any means stores the
			// flag and reruns the login check.
			if (requestCode == 306) {
				PrefsStore.putBoolean("app_recommended_in_guide", true);
				doCheckLoginState();
			} else if (this.currentStep != null) {
				// While a step is set, only WeiboLoginHelper receives results, and only for code
				// 32973; other codes go nowhere.
				if (requestCode == 32973 && this.currentStep != null
						&& this.currentStep instanceof WeiboLoginHelper) {
					((WeiboLoginHelper) this.currentStep).onActivityResult(
							requestCode, resultCode, data);
				}
			} else {
				if ((ActivityRequestCodes.FRAGMENT_REQUEST == requestCode)
						&& (activeFragment != null)) {
					activeFragment.onActivityResult(requestCode, resultCode,
							data);
				}
				if (activeFragment != null) {
					activeFragment.onActivityResult(requestCode, resultCode,
							data);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		// Cleared after the call, so one request gives one retry.
		if (resumePending) {
			retryPendingLogin();
			resumePending = false;
		}
	}

	@Override
	public void onStop() {
		stopped = true;
		super.onStop();
	}
}
