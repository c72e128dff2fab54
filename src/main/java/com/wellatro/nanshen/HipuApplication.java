/*
 * Keeps process-wide app state: preferences, network and display facts, login state, a URL back
 * stack, a history list and time counters. onCreate loads preferences and the saved account first
 * and only then calls initialize, because initialize reads both. initialize registers the
 * connectivity receiver, sets the auto-sync alarm, binds the push token, sets the offline download
 * alarm and records the carrier name. Most alarms start HipuService or OfflineDownloadService
 * through PendingIntents. The static helpers take an instance so other classes can read and write
 * its private fields, and getInstance returns the object stored by the constructor.
 */
package com.wellatro.nanshen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellatro.nanshen.ui.offline.OfflineDownloadService;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuestIdManager;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.CacheStateStore;
import unnamed.FeatureKey;
import unnamed.PrefsStore;
import unnamed.StorageUtil;
import unnamed.DateUtils;
import unnamed.AppLoader;
import unnamed.PushRegistrar;
import unnamed.ActivityLifecycleTracker;
import unnamed.DebugLogger;
import unnamed.NetworkChangeReceiver;
import unnamed.ServerEventHandler;
import unnamed.AdCheckAlarmTask;
import unnamed.Flags;
import unnamed.ReloginTask;
import unnamed.OtherAccountLoginTask;
import unnamed.OpenAppLogAPI;
import unnamed.FavoriteListRequest;
import unnamed.PushEnableRequest;
import unnamed.PushBindTokenRequest;
import unnamed.SessionManager;
import unnamed.Account2;
import unnamed.NewsDatabase;
import unnamed.ReportLogger;
import unnamed.ActionReporter;
import unnamed.RequestCallback;

public class HipuApplication extends Application
{

    private static final String TAG = HipuApplication.class.getSimpleName();

    /**
     * Each static setter returns the value it assigned, so a caller can use the call inside an
     * expression.
     */
    public static int setMaxItemCount(HipuApplication g, int i)
    {
        g.maxItemCount = i;
        return i;
    }

    public static long getStartTime(HipuApplication g)
    {
        return g.startTime;
    }

    /**
     * Returns the new total after adding, not the amount added.
     */
    public static long addElapsedTime(HipuApplication g, long l)
    {
        return g.elapsedTime += l;
    }

    /**
     * Uses the given activity as the context and asks HipuService (service_type 40, create_now
     * true) to create the account now.
     */
    public static void createAccount(final Activity activity)
    {
        Logger.info(TAG, "start service to create account");

        final Intent intent = new Intent(activity, HipuService.class);
        intent.putExtra("service_type", 40);
        intent.putExtra("create_now", true);
        activity.startService(intent);
    }

    /**
     * l1 is passed on as the download id and l2 as the delay in milliseconds before the alarm
     * fires.
     */
    public static void scheduleDownload(HipuApplication g, long l1, long l2)
    {
        g.setDownloadAlarm(l1, l2);
    }

    public static boolean setLoginInProgress(HipuApplication g, boolean flag)
    {
        g.loginInProgress = flag;
        return flag;
    }

    public static long getElapsedTime(HipuApplication g)
    {
        return g.elapsedTime;
    }

    public static long addIntervalTime(HipuApplication g, long l)
    {
        return g.intervalTime += l;
    }

    /**
     * Returns whichever HipuApplication was constructed last, or null if none has been constructed
     * yet.
     */
    public static HipuApplication getInstance()
    {
        return instance;
    }

    /**
     * Sets a one-shot wake-up alarm l2 ms from now on the elapsed-realtime clock, with no link to
     * wall-clock time. Request code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the
     * same PendingIntent with the newest download_id. AlarmManager cancels an earlier alarm for an
     * equal PendingIntent, so only the last scheduled download stays pending. For example, l2 =
     * 60000 fires about one minute later.
     */
    private void setDownloadAlarm(long l1, long l2)
    {
        final Intent intent = new Intent(this, HipuService.class);
        intent.setAction("AD");
        intent.putExtra("service_type", 60);
        intent.putExtra("download_id", l1);
        final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, l2
                + SystemClock.elapsedRealtime(), pendingIntent);
    }

    public static boolean setLoginPending(HipuApplication g, boolean flag)
    {
        g.loginPending = flag;
        return flag;
    }

    /**
     * Post-increment: if lastTickTime is 100, this returns 100 and leaves 101.
     */
    public static long incrementTickCount(HipuApplication g)
    {
        long l = g.lastTickTime;
        g.lastTickTime = 1L + l;
        return l;
    }

    public static long setElapsedTime(HipuApplication g, long l)
    {
        g.elapsedTime = l;
        return l;
    }

    public static long setStartTime(HipuApplication g, long l)
    {
        g.startTime = l;
        return l;
    }

    public static void triggerLoginAgain(HipuApplication g)
    {
        g.sendLoginAgainBroadcast();
    }

    public static String getTag()
    {
        return TAG;
    }

    /**
     * These defaults hold only until onCreate, where loadPreferences overwrites the user settings.
     * The receiver and the login callback both get this instance, and storing it in instance is
     * what getInstance returns.
     */
    public HipuApplication()
    {
        networkConnected = true;
        networkType = 0;
        maxItemCount = 10;
        pageCount = 0;
        displayMetrics = new DisplayMetrics();
        loginPending = false;
        syncing = false;
        startTime = 0L;
        intervalTime = 0L;
        imei = null;
        macAddress = null;
        deviceId = null;
        pendingValue = null;
        nightMode = false;
        fontSize = 1;
        swipeBackTip = false;
        internalReportEnabled = false;
        testUiEnabled = false;
        pushEnabled = true;
        listFeedbackTip = false;
        disabledFeature = false;
        loadingImageMode = 1;
        allowWirelessOffline = false;
        offlineWithImage = true;
        offlineCountPerChannel = 20;
        offlineAutoDownload = false;
        offlineStartTime = "7:30";
        mutePushSound = false;
        swipeRatio = 0.5F;
        currentUrl = null;
        previousUrl = null;
        userId = -1;
        pendingUpdate = false;
        needsRefresh = false;
        nightModeToggled = false;
        pageStack = new Stack();
        serviceProvider = "unknown";
        pendingInfo = null;
        showNetworkWarning = Boolean.valueOf(false);
        clientInfo = null;
        retryCount = 0;
        connectivityReceiver = new NetworkChangeReceiver(this);
        loginInProgress = false;
        loginListener = new ServerEventHandler(this);
        historyList = new LinkedList();
        instance = this;
    }

    /**
     * Fills displayMetrics and flags a tablet when the width in density-independent pixels is at
     * least 700. For example, 1600 px at density 2.0 gives 800 and counts as a tablet, while 1080
     * px at 3.0 gives 360 and does not.
     */
    private void updateCarrierName()
    {
        final WindowManager windowManager = (WindowManager) getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Logger.debug(TAG, (new StringBuilder()).append("-- display density=")
                .append(displayMetrics.scaledDensity).toString());
        isTablet = (int) (displayMetrics.widthPixels / displayMetrics.density) >= 700;
    }

    /**
     * Network type 1 is treated as Wi-Fi. Otherwise the operator name comes from TelephonyManager,
     * with "Unknown" when that service is missing.
     */
    private void updateCarrierName2()
    {
        if (NetworkUtils.getNetworkType() == 1)
        {
            serviceProvider = "WIFI";
        }
        else
        {
            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
            if (telephonyManager != null)
            {
                serviceProvider = telephonyManager.getNetworkOperatorName();
            }
            else
            {
                serviceProvider = "Unknown";
            }
        }
    }

    /**
     * Records the current account's userId before broadcasting the login_again request to the
     * top-level UI receiver.
     */
    private void sendLoginAgainBroadcast()
    {
        final Intent intent = new Intent();
        intent.setAction("com.wellatro.nanshen.show_in_top_ui");
        intent.putExtra("action_type", "login_again");
        userId = SessionManager.getInstance().getAccount().userId;
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * With push on, registers only from the main process, so other processes of the app do not
     * register again. With push off, it goes straight to bindPushToken, which reports the disabled
     * state to the server.
     */
    public void initMiPush()
    {
        if (getInstance().pushEnabled)
        {
            if (isMainProcess())
            {
                PushRegistrar.register(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
            }
        }
        else
        {
            bindPushToken();
        }
    }

    private void unregisterPushService()
    {
        PushRegistrar.unregister(getApplicationContext());
    }

    /**
     * Does nothing unless auto download is on. Otherwise it cancels the earlier alarm, then sets a
     * wake-up alarm that repeats every 86,400,000 ms (24 hours). The first run is at the
     * configured hour and minute, counted in whole minutes from now.
     */
    private void scheduleOfflineDownload()
    {
        if (offlineAutoDownload)
        {
            final Intent intent = new Intent(this, OfflineDownloadService.class);
            intent.putExtra("autoDownload", true);
            // Request code 0 and fixed flags: the same intent always maps to the same PendingIntent,
            // which is what lets cancel find the earlier alarm.
            final PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            final AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            alarmManager.cancel(pendingIntent);
            String s;
            int i;
            int j;
            Calendar calendar;
            int k;
            int l;
            if (TextUtils.isEmpty(offlineStartTime))
            {
                s = "7:30";
            }
            else
            {
                s = offlineStartTime;
            }
            i = DateUtils.getHour(s);
            j = DateUtils.getMinute(s);
            calendar = Calendar.getInstance();
            k = calendar.get(Calendar.HOUR_OF_DAY);
            l = calendar.get(Calendar.MINUTE);
            // start time already passed today: first run is tomorrow
            if (k > i || (i == k && l > j))
            {
                i += 24;
            }
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 60 * 1000 * ((i - k) * 60 + j - l),
                    0x5265c00L, pendingIntent);
        }
    }

    // true when running in the process named after the package
    private boolean isMainProcess()
    {
        // Walks the running processes until one has both this pid and the package name as its
        // process name. Running out of entries, including an empty list, returns false.
        final List localList = ((ActivityManager) getSystemService("activity"))
            .getRunningAppProcesses();
        final String processName = getPackageName();
        final int pid = android.os.Process.myPid();
        Iterator localIterator = localList.iterator();
        boolean isMainProcess;
        ActivityManager.RunningAppProcessInfo info;
        do
        {
            if (!localIterator.hasNext())
                return false;

            info = (ActivityManager.RunningAppProcessInfo) localIterator.next();
        } while (info.pid != pid || !processName.equals(info.processName));
        isMainProcess = true;
        return isMainProcess;
    }

    /**
     * Set in the constructor and never cleared.
     */
    private static HipuApplication instance;
    private boolean isTablet;
    private boolean networkConnected;
    private int networkType;
    private int maxItemCount;
    /**
     * Entries are URLs older than currentUrl; goBack pops from here.
     */
    public int pageCount;
    DisplayMetrics displayMetrics;
    private boolean loginPending;
    private boolean syncing;
    private long elapsedTime;
    private long lastTickTime;
    private long startTime;
    private long intervalTime;
    private String imei;
    private String macAddress;
    private String deviceId;
    private String pendingValue;
    public int counter;
    public boolean nightMode;
    public int fontSize;
    public boolean swipeBackTip;
    public boolean internalReportEnabled;
    public boolean testUiEnabled;
    public boolean pushEnabled;
    public boolean listFeedbackTip;
    public boolean disabledFeature;
    public int loadingImageMode;
    public volatile String sessionKey;
    // the network type before the latest change
    public int lastNetworkType = -1;
    public boolean allowWirelessOffline;
    public boolean offlineWithImage;
    public int offlineCountPerChannel;
    public boolean offlineAutoDownload;
    public String offlineStartTime;
    public boolean mutePushSound;
    public float swipeRatio;
    public String currentUrl;
    public String previousUrl;
    public int userId;
    public boolean pendingUpdate;
    public boolean needsRefresh;
    public boolean nightModeToggled;
    /**
     * Entries are URLs older than currentUrl; goBack pops from here.
     */
    private Stack pageStack;
    public String serviceProvider;
    public String pendingInfo;
    public Boolean showNetworkWarning;
    public String clientInfo;
    public int retryCount;
    private BroadcastReceiver connectivityReceiver;
    private boolean loginInProgress;
    RequestCallback loginListener;
    public LinkedList historyList;

    /**
     * Steps one page back: the old currentUrl moves to previousUrl and the stack top becomes
     * currentUrl. When the stack is empty, pop throws EmptyStackException and currentUrl becomes
     * null. Example: after pushUrl A, B and C, the stack is [A], currentUrl is B and previousUrl
     * is C. One goBack gives previousUrl B and currentUrl A; a second gives previousUrl A and
     * currentUrl null.
     */
    public void goBack()
    {
        previousUrl = currentUrl;
        try
        {
            currentUrl = (String) pageStack.pop();
        }
        catch (Exception ex)
        {
            currentUrl = null;
        }
    }

    public void setNetworkType(int type)
    {
        networkType = type;
    }

    /**
     * The task is posted rather than run inline, so the check is set up on the main thread.
     */
    public void schedulePackageCheck(long initialDelay, long period)
    {
        Logger.debug(TAG, "Enter schedulePackageCheck.");
        runOnMainThread(new AdCheckAlarmTask(this, initialDelay, period));
    }

    /**
     * A new Handler is made on the main looper each time. The runnable always runs later on the
     * main thread, even when the caller is already on it.
     */
    public void runOnMainThread(final Runnable runnable)
    {
        final Handler handler = new Handler(getMainLooper());
        if (handler != null)
        {
            handler.post(runnable);
        }
    }

    /**
     * previousUrl holds the newest page and currentUrl the one before it, which is the reverse of
     * what the names suggest. Passing the same URL as the newest one is ignored, and so is null.
     * Otherwise everything shifts back one slot and currentUrl goes onto the stack if it is not
     * null.
     */
    public void pushUrl(final String previousUrl)
    {
        if (previousUrl != null && !previousUrl.equals(this.previousUrl))
        {
            if (currentUrl != null)
            {
                pageStack.push(currentUrl);
            }
            currentUrl = this.previousUrl;
            this.previousUrl = previousUrl;
        }
    }

    public void setNetworkConnected(boolean flag)
    {
        networkConnected = flag;
    }

    /**
     * Removes only the first entry that ends with the argument, a suffix match rather than
     * equality. The break right after remove(i) keeps the for-each loop from touching the changed
     * list, which would throw ConcurrentModificationException. An empty or null argument removes
     * nothing.
     */
    public void removeHistory(final String oldHistory)
    {
        if (!TextUtils.isEmpty(oldHistory))
        {
            int i = 0;
            for (final String history : (Iterable<String>) historyList)
            {
                if (!TextUtils.isEmpty(history) && history.endsWith(oldHistory))
                {
                    historyList.remove(i);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Turning syncing on also unregisters push. Turning it off only clears the flag and does not
     * register again.
     */
    public void setSyncing(boolean flag)
    {
        syncing = flag;
        if (flag)
        {
            unregisterPushService();
        }
    }

    public void initialize()
    {
        registerConnectivityReceiver();
        scheduleAutoSync();
        bindPushToken();
        scheduleOfflineDownload();
        updateCarrierName2();
    }

    /**
     * Uses exact equality, unlike the suffix match in removeHistory. Null or empty entries are
     * skipped, so a null or empty argument always yields false.
     */
    public boolean containsHistory(final String newHistory)
    {
        for (final String history : (Iterable<String>) historyList)
        {
            if (!TextUtils.isEmpty(history) && history.equals(newHistory))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Below API 14, returns the wall-clock gap since lastTickTime; for example, a tick at 1000 and
     * now at 6000 returns 5000. From API 14, returns the interval accumulated through
     * addIntervalTime and resets it to zero. Both paths move lastTickTime to now.
     */
    public long computeElapsedTime()
    {
        final Date date = new Date();
        if (Build.VERSION.SDK_INT < 14)
        {
            intervalTime = date.getTime() - lastTickTime;
            long result = intervalTime;
            lastTickTime = date.getTime();
            return result;
        }
        else
        {
            long result = intervalTime;
            intervalTime = 0L;
            lastTickTime = date.getTime();
            return result;
        }
    }

    public void addHistory(final String newHistory)
    {
        historyList.add(newHistory);
    }

    public long getLastTickTime()
    {
        return lastTickTime;
    }

    public DisplayMetrics getDisplayMetrics2()
    {
        return displayMetrics;
    }

    public boolean isTestBuild()
    {
        return false;
    }

    public boolean isNetworkConnected()
    {
        return networkConnected;
    }

    public int getNetworkType()
    {
        return networkType;
    }

    // a failed third-party re-login is tried again a few times only
    private int loginRetries = 0;

    /**
     * The counter only goes up and is never reset in this class. The first three calls return
     * true, and every later call returns false.
     */
    public boolean shouldRetryLogin()
    {
        return ++loginRetries <= 3;
    }

    /**
     * The check and set of loginInProgress are done under the lock, so a second concurrent caller
     * returns at once. This method never clears the flag; that is left to setLoginInProgress.
     */
    public void autoLogin()
    {
        synchronized (this)
        {
            if (loginInProgress)
            {
                return;
            }
            loginInProgress = true;
        }

        long thirdExpire;
        final Account2 loginInfo = SessionManager.getInstance().getAccount();
        // Types 0 and 1 log in with name and credits. Without credits, only names starting with
        // HG_ or hg_ log in, using the name as both values. Any other case dispatches nothing.
        if (loginInfo.accountType == 0 || loginInfo.accountType == 1)
        {
            if (loginInfo.username != null)
            {
                if (loginInfo.credits != null)
                {
                    Logger.debug(TAG, "Login with name & credits");
                    ReloginTask request = new ReloginTask(loginListener);
                    request.setCredentials(loginInfo.username, loginInfo.credits);
                    request.dispatch();
                }
                else if (loginInfo.username.startsWith("HG_") || loginInfo.username.startsWith("hg_"))
                {
                    Logger.debug(TAG, "Login with hide account");
                    ReloginTask request = new ReloginTask(loginListener);
                    request.setHashedCredentials(loginInfo.username, loginInfo.username);
                    request.dispatch();
                }
            }
        }
        else if (loginInfo.accountType == 2)
        {
            if (!TextUtils.isEmpty(loginInfo.token) && !TextUtils.isEmpty(loginInfo.thirdUid))
            {
                // Fallback used when thirdExpire does not parse as a long: for example null or
                // "abc" throws, the exception is ignored and this default stays.
                thirdExpire = 2592000L;
                try
                {
                    thirdExpire = Long.valueOf(loginInfo.thirdExpire);
                }
                catch (Exception ignored)
                {
                }
                OtherAccountLoginTask request = new OtherAccountLoginTask(loginListener);
                request.setOauthParams(loginInfo.thirdUid, loginInfo.token, thirdExpire,
                        loginInfo.thirdPartyType, loginInfo.thirdPartyExtra);
                request.dispatch();
            }
            else
            {
                sendLoginAgainBroadcast();
            }
        }
        else
        {
            sendLoginAgainBroadcast();
        }
    }

    public boolean isSyncing()
    {
        return syncing;
    }

    /**
     * The log file is backed up before the send starts, and loginListener gets the result.
     */
    public void registerCallbacks()
    {
        ReportLogger.backupLogFile();
        ReportLogger.sendLogFile(loginListener);
    }

    /**
     * Caches the value. An empty or null result is fetched again on the next call because of the
     * isEmpty check.
     */
    public String getImei()
    {
        if (TextUtils.isEmpty(imei))
        {
            imei = GuestIdManager.getPushToken();
        }
        return imei;
    }

    /**
     * The repeating alarm starts five minutes from now and repeats every 30 minutes. With push on,
     * a positive userId and Flags.debugEnabled, it first calls initMiPush and repeats every 24
     * hours instead.
     */
    public void scheduleAutoSync()
    {
        Account2 loginInfo = SessionManager.getInstance().getAccount();
        long period = 30 * 60 * 1000;
        if (pushEnabled && loginInfo.userId > 0 && Flags.debugEnabled)
        {
            initMiPush();
            period = 24 * 60 * 60 * 1000;
        }
        final AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
        // Request code 0 and fixed flags, so each call replaces the same repeating alarm instead of
        // adding one.
        final PendingIntent pendingIntent = PendingIntent
                .getService(this, 0, new Intent(this, HipuService.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                + 5 * 60 * 1000, period, pendingIntent);
    }

    public void resetPush()
    {
        PushRegistrar.reset(this, null);
    }

    @Override
    @TargetApi(14)
    public void onCreate()
    {
        Logger.debug(TAG, "HipuApplication onCreate");
        super.onCreate();

        loadPreferences();

        StorageUtil.ensureDirs();

        networkConnected = NetworkUtils.isConnected();
        networkType = NetworkUtils.getNetworkType();
        updateCarrierName();

        SessionManager.getInstance().initData();
        SessionManager.getInstance().setAccount(Account2.load());
        showNetworkWarning = PrefsStore.getBoolean("Network_Connection_Warning", false);

        // Seeds the tick, so the first computeElapsedTime call below API 14 measures from app
        // start.
        lastTickTime = new Date().getTime();

        if (Build.VERSION.SDK_INT >= 14)
        {
            // Time tracking from API 14 relies on this tracker, which is why computeElapsedTime
            // switches behaviour at the same level.
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        }
        initialize();
        ActionReporter.logSimpleEvent(getApplicationContext(), "app_init");
        AppLoader.init(this, new DebugLogger(this));

        loadConfig();
    }

    /**
     * Each key's default matches the value the constructor set. An empty or missing start time
     * falls back to 7:30, the same fallback scheduleOfflineDownload uses.
     */
    private void loadPreferences()
    {
        nightMode = PrefsStore.getBoolean("nightMode", false);
        swipeBackTip = PrefsStore.getBoolean("tip_swipeback", false);
        fontSize = PrefsStore.getInt("font_size", 1);
        internalReportEnabled = PrefsStore.getBoolean("enableInternalReport", false);
        testUiEnabled = PrefsStore.getBoolean("enableTestUI", false);
        allowWirelessOffline = PrefsStore.getBoolean("allow_wireless_offline", false);
        offlineWithImage = PrefsStore.getBoolean("offline_with_image", true);
        offlineCountPerChannel = PrefsStore.getInt("offline_count_per_chn", 20);
        offlineAutoDownload = PrefsStore.getBoolean("offline_auto_download", false);
        offlineStartTime = PrefsStore.getString("offline_start_time");
        if (TextUtils.isEmpty(offlineStartTime))
        {
            offlineStartTime = "7:30";
        }
        pushEnabled = PrefsStore.getBoolean("enable_push", true);
        loadingImageMode = PrefsStore.getInt("loading_image", 1);
        listFeedbackTip = PrefsStore.getBoolean("tip_list_feedback", false);
        mutePushSound = PrefsStore.getBoolean("mute_push_sound", false);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        SessionManager.getInstance().getAccount().save();
        unregisterReceiver(connectivityReceiver);
        unregisterPushService();
        NewsDatabase.closeDatabases();
        ActionReporter.logSimpleEvent(getApplicationContext(), "app_terminate");
    }

    /**
     * Clears the stored token before registering again, so registration starts from no token.
     */
    public void resetPushToken()
    {
        PushRegistrar.clearToken(this, null);
        PushRegistrar.register(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
    }

    /**
     * Cached after the first non-null result; a null result is fetched again on the next call.
     */
    public String getMacAddress()
    {
        if (macAddress == null)
        {
            macAddress = GuestIdManager.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Cached after the first non-null result; a null result is fetched again on the next call.
     */
    public String getClientDeviceId()
    {
        if (deviceId == null)
        {
            deviceId = GuestIdManager.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Builds {"clientInfo":{"deviceInfo":{...},"userInfo":{...}}} once and caches the string. The
     * resolution is written height first, for example "1920*1080". The "imei" key holds
     * getClientDeviceId, not getImei. serviceProvider is captured at the first build and not
     * updated later. On JSONException nothing is cached, so the next call tries again.
     */
    public String getClientInfo()
    {
        if (clientInfo == null)
        {
            try
            {
                JSONObject clientInfoObj = new JSONObject();
                JSONObject infoObj = new JSONObject();
                JSONObject deviceObj = new JSONObject();
                deviceObj.put("model", Build.MODEL);
                deviceObj.put("device", Build.DEVICE);
                deviceObj.put("androidVersion", Build.VERSION.RELEASE);
                deviceObj.put("screenDensity", String.valueOf(getResources().getDisplayMetrics().densityDpi));
                String screenSize;
                Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
                if (Build.VERSION.SDK_INT >= 13)
                {
                    Point size = new Point();
                    display.getSize(size);
                    screenSize = size.y + "*" + size.x;
                }
                else
                {
                    screenSize = display.getHeight() + "*" + display.getWidth();
                }
                deviceObj.put("screenResolution", screenSize);
                JSONObject userObj = new JSONObject();
                userObj.put("imei", getClientDeviceId());
                userObj.put("mac", getMacAddress());
                userObj.put("language", Locale.getDefault().getLanguage());
                userObj.put("country", Locale.getDefault().getCountry());
                userObj.put("serviceProvider", serviceProvider);
                infoObj.put("deviceInfo", deviceObj);
                infoObj.put("userInfo", userObj);
                clientInfoObj.put("clientInfo", infoObj);
                clientInfo = clientInfoObj.toString();
            }
            catch (JSONException ex)
            {
                Logger.debug(TAG, "Generate client info error. Error:" + ex.getLocalizedMessage());
            }
        }
        return clientInfo;
    }

    /**
     * No callback is passed, so the reply is not handed back to this class.
     */
    public void loadNewsChannel()
    {
        final FavoriteListRequest api = new FavoriteListRequest(null);
        api.setRequestParams(null, 20, "news", true);
        api.dispatch();
    }

    public void refreshNetworkStatus()
    {
        networkConnected = NetworkUtils.isConnected();
    }

    /**
     * Registered once in initialize and unregistered in onTerminate.
     */
    public void registerConnectivityReceiver()
    {
        final IntentFilter intentfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentfilter);
    }

    /**
     * The result of this request goes to loginListener.
     */
    public void loadConfig()
    {
        new OpenAppLogAPI(loginListener).dispatch();
    }

    /**
     * Returns without doing anything when there is no account or userId is negative; a userId of 0
     * passes. The token is bound only while push is on, but the on/off state is sent in both
     * cases. Both requests are sent only while the BIND_PUSH_TOKEN flag, which defaults to true,
     * is set; markFlag is called on that key afterwards.
     */
    public void bindPushToken()
    {
        Account2 loginInfo = SessionManager.getInstance().getAccount();
        if (loginInfo == null || loginInfo.userId < 0)
            return;

        Logger.debug("****", "user id=" + loginInfo.userId);
        if (CacheStateStore.getFlag(FeatureKey.BIND_PUSH_TOKEN, true))
        {
            HipuApplication app = getInstance();

            if (app.pushEnabled)
            {
                new PushBindTokenRequest(null).dispatch();
            }
            PushEnableRequest request = new PushEnableRequest(null);
            request.setEnabled(app.pushEnabled);
            request.dispatch();
            CacheStateStore.markFlag(FeatureKey.BIND_PUSH_TOKEN);
        }
    }

}
