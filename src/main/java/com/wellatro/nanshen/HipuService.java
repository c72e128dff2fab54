/*
 * Runs background work chosen by the integer "service_type" extra of each start intent: showing
 * news push notifications, clearing caches, creating a guest account, asking the server for push
 * news, fetching splash updates and checking whether advertised apps were installed. onCreate
 * starts a background-priority HandlerThread and builds a ServiceHandler on its looper, and
 * onStartCommand turns most service types into numbered messages (1001 to 1005) posted to that
 * handler. Some types (30, 60 and the stored ad flag) run directly inside onStartCommand instead.
 * Public static wrappers expose the private work methods to other classes. The listener is shared
 * by the content and push-news requests, and creatingGuestAccount guards guest-account creation.
 */
package com.wellatro.nanshen;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.wellatro.nanshen.ui.content.NewsActivity;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AdRecord;
import unnamed.CacheStateStore;
import unnamed.ContentAPI;
import unnamed.AdDownloadTracker;
import unnamed.FeatureKey;
import unnamed.GuestAccountCallback;
import unnamed.ImageCache;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsStore;
import unnamed.PushMessage;
import unnamed.PushNewsRequest;
import unnamed.PushResultHandler;
import unnamed.ServiceHandler;
import unnamed.SessionManager;
import unnamed.SplashScreenHelper;
import unnamed.StatsReporter;
import unnamed.StorageUtil;
import unnamed.RequestCallback;
import unnamed.AccountTask;
import unnamed.Account2;
import unnamed.ActionReporter;

public class HipuService extends Service {
    private static final String TAG = HipuService.class.getSimpleName();

    /**
     * Set in onCreate and quit in onDestroy; the handler below runs its messages on the thread
     * that owns this looper.
     */
    private volatile Looper looper;
    private volatile ServiceHandler serviceHandler;
    private NotificationManager notificationManager;

    /**
     * One PushResultHandler receives the results of both reportPushEvent's content request and
     * queryServerOffHours's push-news request.
     */
    RequestCallback listener = new PushResultHandler(this);

    /**
     * Set to true just before an AccountTask starts, so createGuestAccountIfNeeded starts no
     * second task while it stays true; it is public, so code outside this class can change it.
     */
    public boolean creatingGuestAccount = false;

    public static String getTag() {
        return TAG;
    }
    /**
     * This wrapper and the three like it below each forward to one private method, which lets
     * other classes trigger that work.
     */
    public static void queryFromServer(HipuService service) {
        service.queryServerOffHours();
    }
    public static void ensureGuestAccount(HipuService service, boolean forcedCheck)
    {
        service.createGuestAccountIfNeeded(forcedCheck);
    }
    public static void showPushNotification(HipuService service, PushMessage pushData) {
        service.buildPushNotification(pushData);
    }
    private void reportPushEvent(String docId) {
        // Asks for the content of one document id with forced refresh and database population,
        // then sends the request; any result goes to the shared listener.
        ContentAPI api = new ContentAPI(listener);
        String[] pushIdList = new String[1];
        pushIdList[0] = docId;
        boolean forceRefresh = true;
        boolean populateDB = true;
        api.requestContents(pushIdList, forceRefresh, populateDB);
        api.dispatch();
    }

    /**
     * Builds and shows the push notification represented by the given 'pushData'.
     *
     * Only news items are shown. Clicking on the notification goes directly
     * to the 'NewsActivity', and the docId of the news item is reported
     * once the notification has been shown.
     *
     * @param pushData the push data that contains info about what to show.
     */
    @TargetApi(11)
    private void buildPushNotification(PushMessage pushData) {
        // Non-news pushes return here, so nothing is shown and nothing is reported.
        if (!pushData.resourceType.equals("news")) {
            return;
        }
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("source_type", 10);
        intent.putExtra("docid", pushData.resourceId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The id comes from the alert text, so a push whose alert matches an earlier one replaces
        // that notification, and FLAG_UPDATE_CURRENT refreshes the PendingIntent stored under the
        // same request code.
        int uniqueNotifyId = pushData.alert.hashCode();
        intent.putExtra("notifyId", uniqueNotifyId);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                uniqueNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        // Quiet hours: from 21:00 until midnight the notification is silent, e.g. hour 22 mutes it
        // while hour 8 plays a sound unless mutePushSound is set.
        int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Below API 11 the compat builder is used and the sound fields are set directly on the
        // built Notification.
        if (Build.VERSION.SDK_INT < 11) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder
                    .setContentTitle(this.getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.hipu_push)
                    .setContentText(pushData.alert)
                    .setContentIntent(pendingIntent);
            notification = mBuilder.getNotification();
            if (curHour >= 21 || HipuApplication.getInstance().mutePushSound) {
                notification.sound = null;
            } else {
                notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
                if (!TextUtils.isEmpty(pushData.sound)) {
                    // The sound value picks a raw resource by suffix, e.g. sound "2" gives the
                    // resource path ending in "/raw/sound2".
                    notification.sound = Uri.parse("android.resource://" + this.getPackageName() + "/raw/sound" + pushData.sound);
                } else {
                    notification.defaults = Notification.DEFAULT_SOUND;
                }
            }
        } else {
            Logger.debug(TAG, "** build notifcation ");
            Notification.Builder mBuilder = new Notification.Builder(this);
            mBuilder
                    .setContentTitle(this.getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.hipu_push)
                    .setContentText(pushData.alert)
                    .setContentIntent(pendingIntent);

            if (curHour >= 21 || HipuApplication.getInstance().mutePushSound) {
                mBuilder.setSound(null);
            } else {
                // On this path an empty value or the literal "default" both fall back to the
                // system default sound.
                if (TextUtils.isEmpty(pushData.sound) || pushData.sound.equals("default")) {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                } else {
                    mBuilder.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/raw/sound" + pushData.sound));
                }
            }
            // API 11 to 15 use getNotification; API 16 and later use build.
            if (Build.VERSION.SDK_INT < 16) {
                notification = mBuilder.getNotification();
            } else {
                notification = mBuilder.build();
            }

            String text = pushData.alert;
            // The custom layout replaces the standard content view and shows the icon, app name,
            // alert text and a zero-padded time, e.g. 9:05 becomes "09:05". Only the API 11 and
            // later path sets it.
            RemoteViews contentView = new RemoteViews(this.getPackageName(),
                    R.layout.push_notification_item);
            contentView.setImageViewResource(R.id.image, R.drawable.hipu_push);
            contentView.setTextViewText(R.id.title, this.getString(R.string.app_name));
            contentView.setTextViewText(R.id.text, pushData.alert);
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            contentView.setTextViewText(R.id.date,
                    String.format("%02d:%02d", hour, min));
            notification.contentView = contentView;

        }
        // The report is sent after notify, so it is only sent for a notification that was posted.
        notificationManager.notify(uniqueNotifyId, notification);
        // report that we have shown the push notification to the user
        reportPushEvent(pushData.resourceId);
    }
    private void createGuestAccountIfNeeded(boolean forcedCheck) {
        Account2 account = SessionManager.getInstance().getAccount();
        // A logged-in user with a positive id needs no guest account, so the service stops itself.
        if (account != null && account.userId > 0) {
            this.stopSelf();
            return;
        }

        // A forced check skips the first-boot delay entirely.
        if (!forcedCheck) {
            long firstBootTime = HipuApplication.getInstance()
                    .getSharedPreferences("hipu", 0)
                    .getLong("app_first_boot", 0);
            if (firstBootTime < 1) { // it is hasn't been stored now store it
                SharedPreferences.Editor editor = HipuApplication.getInstance()
                        .getSharedPreferences("hipu", 0).edit();
                editor.putLong("app_first_boot", System.currentTimeMillis());
                editor.commit();
            }
            long deltams = System.currentTimeMillis() - firstBootTime;
            // Once a first-boot time is stored, a call made less than 20 seconds after it, e.g.
            // 12000 ms later, returns without creating an account.
            if (deltams < 20000L) { // don't create guest account until 20s
                return;
            }
        }

        if (creatingGuestAccount) return;
        // Without a network the flag stays false, so a later call can try again.
        if (NetworkUtils.isNetworkAvailable()) {
            creatingGuestAccount = true;
            AccountTask createHideAccount = new AccountTask(null);
            createHideAccount.setCallback(new GuestAccountCallback(this));
            createHideAccount.execute();
            Logger.debug(TAG, "going to create guest account");
            ActionReporter.logActionEvent(this.getApplicationContext(), "createHideAccount", "HipuService");
        }
    }
    /**
     * Each record that the tracker reports as a successful download is kept, reported or dropped.
     * If its package is installed, an "app_install_success" event is tracked and the record
     * deleted. If it is not installed and more than 24 hours (86400000 ms) have passed since
     * extraTime, it is deleted silently. Otherwise it stays for the next check. E.g. extraTime at
     * 10:00 yesterday and now 10:01 today means deletion.
     */
    private void checkAdAppInstalls() {
        ArrayList<AdRecord> list = AdDownloadTracker.queryDownloadSuccessAds();
        Context context = HipuApplication.getInstance().getApplicationContext();
        long time = System.currentTimeMillis();
        for (AdRecord adItem : list) {
            if (AdDownloadTracker.isPackageInstalled(adItem.pushName, context)) {
                AdDownloadTracker.trackEvent(adItem, "app_install_success");
                AdDownloadTracker.deleteAdRecord(adItem.aid);
            } else if (time > adItem.extraTime + 86400000L) {
                AdDownloadTracker.deleteAdRecord(adItem.aid);
            }
        }
    }
    public static void clearCaches(HipuService service) {
        service.clearCachesAndStop();
    }
    private void queryServerOffHours() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 2 through 6 are skipped, so 01:59 and 07:00 still query while 02:00 to 06:59 do
        // not.
        if (hour > 1 && hour < 7) {
            return;
        }
        Logger.info(TAG, "going to query from server");

        Account2 account = SessionManager.getInstance().getAccount();
        // Push news is requested only when the user is logged in and push is enabled.
        if (account != null && account.userId > 0) { // only if the user is logged in
            if (HipuApplication.getInstance().pushEnabled) {
                PushNewsRequest pushRequest = new PushNewsRequest(listener);
                pushRequest.dispatch();
            }
        }
    }
    private void clearCachesAndStop() {
        // Both caches are pruned with the same age limit of 4, then the clear-cache flag is marked
        // before the service stops itself.
        ImageCache.deleteExpired(4);
        final int expireDays = 4;
        StorageUtil.clearOldFiles(expireDays);
        CacheStateStore.markFlag(FeatureKey.CLEAR_IMAGE_CACHE);
        stopSelf();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }
    @Override
    public void onCreate() {
        Logger.debug(TAG, "//////////// wellatro service onCreate called //////////// ");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Start up a separate, background-priority thread running the service's work.
        HandlerThread thread = new HandlerThread("wellatro service",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        this.looper = thread.getLooper();
        // The handler is built on the background looper, so the messages posted from
        // onStartCommand run off the main thread. onCreate runs before the first onStartCommand,
        // so the handler exists by the time messages are posted.
        this.serviceHandler = new ServiceHandler(this, this.looper);
        StatsReporter.reportWithMode(this, StatsReporter.MODE_THREE);
    }
    @Override
    public void onDestroy() {
        Logger.info(TAG, "//////////// wellatro service stopped //////////// ");
        // Quitting the looper ends the background thread, and messages still queued are not
        // handled.
        looper.quit();
        StatsReporter.reportIfMode(this, StatsReporter.MODE_THREE);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean checkAdAppEnabled = false;

        // A missing extra gives 0, the only type that reads the stored ad-check flag.
        int serviceType = intent.getIntExtra("service_type", 0);
        Logger.debug(TAG, "Start command, service_type = " + serviceType);

        if (serviceType == 0) {
            // If checking the ad app installation is needed, then do so here.
            checkAdAppEnabled = PrefsStore.getBoolean("ad_service_type", false);
        }

        if (serviceType == 10) {
            // For each start request, send a message to the handler along with the start ID
            Logger.debug(TAG, "Received start id " + startId + ": " + intent);

            PushMessage data = (PushMessage)intent.getSerializableExtra("pushdata");
            // A push without data or alert text is posted as message 1001 instead of 1002 with the
            // data. Both carry the start id in arg1.
            if (data == null || data.alert == null) {
                Message msg2 = serviceHandler.obtainMessage(1001);
                msg2.arg1 = startId;
                serviceHandler.sendMessage(msg2);
            } else {
                Message msg = serviceHandler.obtainMessage(1002, data);
                msg.arg1 = startId;
                serviceHandler.sendMessage(msg);
            }
        } else if (serviceType == 20) {
            Logger.debug(TAG, "clear cache request received");
            // Unlike type 10, this message carries no start id.
            Message msg3 = serviceHandler.obtainMessage(1003);
            serviceHandler.sendMessage(msg3);
        } else if (serviceType == 30) {
            Logger.debug(TAG, "Start to check splash screen update.");
            // Type 30 runs on the calling thread, not on the handler. It passes the default
            // display's pixel size to the splash fetch.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            SplashScreenHelper.fetchSplashUpdate(width, height);

            // Runs the ad-install check at most once per AD_APP_INSTALL_CHECK interval.
            if (CacheStateStore.getFlag(FeatureKey.AD_APP_INSTALL_CHECK, true)) {
                checkAdAppInstalls();
                CacheStateStore.markFlag(FeatureKey.AD_APP_INSTALL_CHECK);
            }
        } else if (serviceType == 40) {
            boolean forcedCheck = false;
            if (intent != null) {
                // The "create_now" extra sets arg1 to 1 for a forced check and 0 otherwise.
                forcedCheck = intent.getBooleanExtra("create_now", false);
            }
            Message msg = serviceHandler.obtainMessage(1004);
            msg.arg1 = forcedCheck ? 1 : 0;
            serviceHandler.sendMessage(msg);
        } else if (serviceType == 50) {
            Message msg = serviceHandler.obtainMessage(1005);
            serviceHandler.sendMessage(msg);
        } else if (serviceType == 60) {
            // Type 60 runs the ad check directly and leaves the stored flag unchanged.
            checkAdAppInstalls();
        } else if (checkAdAppEnabled) { // the stored flag asks for an ad app installation check
            Logger.debug(TAG, "Check ad app installation.");
            // The flag is cleared before the check, so one stored request leads to one check.
            PrefsStore.putBoolean("ad_service_type", false);
            checkAdAppInstalls();
        }
        // don't restart me if I am killed
        return Service.START_NOT_STICKY;
    }
}
