/*
 * Serves as the settings and control screen for offline downloading. onCreate builds the channel
 * list into the shared StatisticsManager, inflates a list header of toggles and binds to
 * OfflineDownloadService. Each toggle flips a HipuApplication flag and saves it through
 * PrefsStore, and the auto-download toggle also sets or cancels a daily AlarmManager alarm that
 * starts the service with an "autoDownload" extra. The Start button sets or clears
 * `cacheManager.running`, which the service's download loops read as their stop signal. Progress
 * reaches the screen through a receiver registered in onResume and unregistered in onStop. Public
 * static helpers let the separate listener and callback classes reach this activity's private
 * members.
 */
package com.wellatro.nanshen.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import java.util.Calendar;
import java.util.LinkedList;

import unnamed.ActionReporter;
import unnamed.Channel;
import unnamed.DateUtils;
import unnamed.ListEventListener;
import unnamed.Logger;
import unnamed.NewsListEvent;
import unnamed.OfflineActionClickListener;
import unnamed.OfflineChannel;
import unnamed.OfflineChannelAdapter;
import unnamed.OfflineChannelToggleListener;
import unnamed.OfflineCountSelectedListener;
import unnamed.PrefsStore;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.StatisticsManager;
import unnamed.Task2;
import unnamed.OfflineProgressReceiver;
import unnamed.OfflineServiceConnection;
import unnamed.ChannelListCallback;
import unnamed.OfflineTimeChangedListener;
import unnamed.OfflineTimeConfirmListener;

public class OfflineDownloadActivity extends HipuBaseActivity implements ListEventListener {
    TextView summaryText = null;
    public Button controlButton = null;
    public ListView channelList = null;
    /**
     * Holds the OfflineChannel rows shown under the header. buildChannelList also stores this same
     * list in `cacheManager.channels`, so until the next rebuild both names refer to one list.
     */
    public LinkedList channelItems = null;
    /**
     * Raw Channel list from the current user's data or from a fetched NewsListEvent; it may be
     * null or empty until onTaskFinished fills it.
     */
    public LinkedList sourceChannels = null;
    public StatisticsManager cacheManager = null;
    public View headerView = null;
    Spinner pageCountSpinner = null;
    /**
     * Flipped only by onSelectAll and starts false each time the screen is created, whatever the
     * channels' saved selection.
     */
    boolean allSelected = false;
    int pageCountSelection = 0;
    /**
     * Choices for articles per channel; setupPageCountSpinner parses them with Integer.valueOf, so
     * each must stay a plain decimal number.
     */
    private String[] pageCountOptions = { "20", "30", "40", "50", "60", "80", "100" };
    public BaseAdapter channelAdapter = new OfflineChannelAdapter(this);
    public View.OnClickListener clickListener = new OfflineChannelToggleListener(this);

    BroadcastReceiver progressReceiver = new OfflineProgressReceiver(this);

    private void updateToggleIcon(ImageView iv, boolean on) {
        if (on) {
            iv.setImageResource(R.drawable.sync_on);
        } else {
            iv.setImageResource(R.drawable.sync_off);
        }
    }

    /**
     * Flips the flag first, so both the saved preference and the icon show the new value.
     */
    public void onAllowWirelessDownload(View view) {
        HipuApplication.getInstance().allowWirelessOffline = !HipuApplication.getInstance().allowWirelessOffline;
        PrefsStore.putBoolean("allow_wireless_offline", HipuApplication.getInstance().allowWirelessOffline);
        updateToggleIcon((ImageView) view, HipuApplication.getInstance().allowWirelessOffline);
    }

    public void onDownloadImage(View view) {
        HipuApplication.getInstance().offlineWithImage = !HipuApplication.getInstance().offlineWithImage;
        PrefsStore.putBoolean("offline_with_image", HipuApplication.getInstance().offlineWithImage);
        updateToggleIcon((ImageView) view, HipuApplication.getInstance().offlineWithImage);
    }

    /**
     * The alarm is set or cancelled right away, before the new value is saved. The time section is
     * refreshed so it enables or dims to match.
     */
    public void onAutoDownload(View view) {

        HipuApplication.getInstance().offlineAutoDownload = !HipuApplication.getInstance().offlineAutoDownload;
        updateToggleIcon((ImageView) view, HipuApplication.getInstance().offlineAutoDownload);
        updateAutoDownloadView();

        if (HipuApplication.getInstance().offlineAutoDownload == true) {
            scheduleAutoDownload();
        } else {
            cancelAutoDownload();
        }

        PrefsStore.putBoolean("offline_auto_download", HipuApplication.getInstance().offlineAutoDownload);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateAutoDownloadView() {

        // onAutoDownload can run before onCreate has inflated the header, so there is nothing to
        // update yet.
        if (headerView == null) {
            return;
        }

        View v = headerView.findViewById(R.id.downloadTimeSection);
        TextView tv = (TextView) headerView.findViewById(R.id.txtAutoTime);
        tv.setText(HipuApplication.getInstance().offlineStartTime);
        TextView tappp = (TextView) headerView.findViewById(R.id.txtAutoTimeTitle);

        if (HipuApplication.getInstance().offlineAutoDownload) {

            // View.setAlpha exists only from API 11 (Honeycomb), so older systems show the enabled
            // or disabled look by recoloring the two labels instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                v.setAlpha(1.0f);
            } else {
                tv.setTextColor(Color.rgb(49, 122, 212));
                if (!nightMode) {
                    tappp.setTextColor(Color.rgb(30, 30, 30));
                } else {
                    tappp.setTextColor(Color.rgb(172, 172, 172));

                }
            }

            // The section is clickable only while auto download is on; clearing the listener below
            // turns the time row into a dead area when it is off.
            v.setOnClickListener(new OfflineActionClickListener(this));
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                v.setAlpha(0.6f);
            } else {
                tappp.setTextColor(Color.rgb(102, 102, 102));
                tv.setTextColor(Color.rgb(49, 106, 164));

            }

            v.setOnClickListener(null);
        }
    }

    private void setupPageCountSpinner() {

        if (nightMode) {

            pageCountSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.offline_page_count_night, pageCountOptions));
        } else {
            pageCountSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.offline_page_count, pageCountOptions));
        }

        pageCountSpinner.setOnItemSelectedListener(new OfflineCountSelectedListener(this));

        // Finds the index of the stored count in pageCountOptions. For example, a stored count of
        // 40 stops the loop at index 2.
        int i = 0;

        int n = HipuApplication.getInstance().offlineCountPerChannel;
        boolean found = false;
        for (String s : pageCountOptions) {
            // Integer.valueOf returns an Integer, which is unboxed for comparison with the int, so
            // values compare numerically.
            if (Integer.valueOf(s) == n) {
                found = true;
                break;
            }

            ++i;
        }

        // A count not in the list, such as 45, leaves i at 7, past the last index, so the spinner
        // falls back to the first option, "20".
        if (!found) {
            i = 0;
        }

        pageCountSpinner.setSelection(i);
    }

    private void updateSelectAllIcon() {
        if (headerView == null) {
            return;
        }

        ImageView iv = (ImageView) headerView.findViewById(R.id.imgSelectAll);

        if (allSelected) {
            iv.setImageResource(R.drawable.setting_download_allselect_on);
        } else {
            iv.setImageResource(R.drawable.setting_download_allselect_off);
        }
    }

    /**
     * Rebuilds the list with popular news ("-999") first, then one row per source channel. Rows
     * already held by the cache are reused, so their selection and progress carry over. Any other
     * cached channel not in sourceChannels is dropped when the cache list is replaced at the end.
     */
    private void buildChannelList() {
        channelItems = new LinkedList();
        OfflineChannel ch = new OfflineChannel("-999", getString(R.string.popular_news));
        channelItems.add(ch);

        // An empty cache means a first run, so popular news starts selected. Otherwise the new
        // popular-news row copies selection and progress from the cached one.
        if (cacheManager.channels.size() < 1) {
            cacheManager.addChannel(ch.channelId); // add popular news by default

            ch.selected = true;

        } else {
            OfflineChannel oldCh = cacheManager.findChannel(ch.channelId);
            if (oldCh != null) {
                ch.selected = oldCh.selected;
                ch.progress = oldCh.progress;
            }
        }

        if (sourceChannels != null) {
            for (Channel c : (LinkedList<Channel>) sourceChannels) {
                OfflineChannel oc = cacheManager.findChannel(c.channelId);
                if (oc == null) {
                    oc = new OfflineChannel(c.channelId, c.channelName);
                }

                channelItems.add(oc);
            }
        }

        cacheManager.channels = channelItems; // replace
    }

    /**
     * Used by the service connection to store or clear the bound service; returns the same service
     * for the caller's convenience.
     */
    public static OfflineDownloadService setDownloadService(OfflineDownloadActivity act, OfflineDownloadService svc) {
        act.downloadService = svc;
        return svc;
    }

    private void resetControlButton() {
        // Clearing the shared flag is what stops the service: its channel and article loops check
        // it and send a reason-102 broadcast.
        cacheManager.running = false;
        controlButton.setText(R.string.start);
    }

    /**
     * The event is registered with addViewRef before it is dispatched. Its result comes back
     * through downloadCallback to dispatchEvent and onTaskFinished, which removes the same
     * reference.
     */
    private void fetchChannels() {
        NewsListEvent nle = new NewsListEvent(downloadCallback);
        addViewRef(nle);
        nle.dispatch();
    }

    /**
     * The picker starts at the stored start time, which the title also shows. The picker and
     * dialog are kept in fields so the time-changed and confirm listeners can reach them. Cancel
     * only closes the dialog.
     */
    private void showTimeDialog() {
        LayoutInflater inflater = LayoutInflater.from(OfflineDownloadActivity.this);
        View vi = inflater.inflate(R.layout.offline_time_picker, null);
        timePicker = (TimePicker) vi.findViewById(R.id.timePicker1);

        String startTime = HipuApplication.getInstance().offlineStartTime;

        timePicker.setCurrentHour(DateUtils.getHour(startTime));
        timePicker.setCurrentMinute(DateUtils.getMinute(startTime));

        timePicker.setOnTimeChangedListener(new OfflineTimeChangedListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(OfflineDownloadActivity.this);
        builder.setTitle(HipuApplication.getInstance().offlineStartTime);
        builder.setPositiveButton(R.string.set_confirm, new OfflineTimeConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setView(vi);
        timeDialog = builder.create();
        timeDialog.show();
    }

    private void scheduleAutoDownload() {
        String st = HipuApplication.getInstance().offlineStartTime;

        // Falls back to 7:30, the same default that startIfScheduled uses in the service.
        if (TextUtils.isEmpty(st)) {
            st = "7:30";
        }

        int hour = DateUtils.getHour(st);
        int min = DateUtils.getMinute(st);

        Calendar c = Calendar.getInstance();
        int nowh = c.get(Calendar.HOUR_OF_DAY);
        int nowm = c.get(Calendar.MINUTE);

        // A start time already past today moves to tomorrow by adding 24 hours. For example, at
        // 8:15 with a 7:30 start: 7 < 8, so hour becomes 31.
        if (hour < nowh || (hour == nowh && nowm > min)) {
            hour += 24;
        }

        // Continuing the example: ((31 - 8) * 60 + 30 - 15) * 60000 = 1395 minutes, which is 23 h
        // 15 min. Starting exactly at the current minute gives 0 and fires at once. The largest
        // value, about 24 hours in milliseconds, fits in an int.
        int offset = ((hour - nowh) * 60 + min - nowm) * 60 * 1000; // millisec
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent downloadIntent = new Intent(this, OfflineDownloadService.class);
        downloadIntent.putExtra("autoDownload", true);
        // Request code 0 and an equal intent let cancelAutoDownload build a matching PendingIntent
        // that AlarmManager.cancel recognises.
        PendingIntent pending = PendingIntent.getService(this, 0, downloadIntent, PendingIntent.FLAG_IMMUTABLE);
        // Uses the elapsed-realtime clock with wakeup, repeating every 24 hours from the first
        // trigger. The alarm does not follow later changes to the wall clock.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + offset,
                24 * 60 * 60 * 1000, pending);
    }

    private void cancelAutoDownload() {
        Logger.debug("offline", "stop auto download");
        Intent downloadIntent = new Intent(this, OfflineDownloadService.class);
        downloadIntent.putExtra("autoDownload", true);
        PendingIntent pending = PendingIntent.getService(this, 0, downloadIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pending);
    }

    /**
     * Called after the start time changes. The old alarm is cancelled, and a new one is set from
     * the current offlineStartTime.
     */
    private void rescheduleAutoDownload() {
        Logger.debug("offline", "*** rescheudle Auto download");
        cancelAutoDownload();
        scheduleAutoDownload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onRefresh() {

    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so progress changed while the screen was hidden is shown.
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }

        // This action must match the one OfflineDownloadService broadcasts, or progress and finish
        // events are not received.
        IntentFilter ifi = new IntentFilter("com.wellatro.nanshen.offline");
        registerReceiver(progressReceiver, ifi);

        // onCreate has already bound and set serviceBound, so only a resume after onStop binds
        // again.
        if (!serviceBound) {
            bindService(new Intent(this, OfflineDownloadService.class), serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the channel selection and progress before leaving. The receiver registered in
        // onResume is removed here.
        cacheManager.save();
        unregisterReceiver(progressReceiver);

        if (serviceBound) {
            serviceBound = false;
            // Clearing the reference keeps onStart from calling startDownload on a service that is
            // no longer bound. Unbind errors are swallowed.
            downloadService = null;
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }

    }

    /**
     * cacheManager and sourceChannels must be set before buildChannelList, and the header must
     * exist before the toggle icons and spinner are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nightMode) {
            setContentView(R.layout.offline_download_layout_night);
        } else {
            setContentView(R.layout.offline_download_layout);
        }

        SwipableVerticalLinearLayout swipper = (SwipableVerticalLinearLayout) findViewById(R.id.swipper);

        swipper.setOnSwipingListener(this);

        cacheManager = StatisticsManager.getInstance();
        sourceChannels = SessionManager.getInstance().getCurrentUserData().getChannels();

        // The fetch runs asynchronously, so the list is built now with only popular news plus any
        // cached data. onTaskFinished rebuilds it when channels arrive.
        if (sourceChannels == null || sourceChannels.size() < 1) {
            fetchChannels();
        }

        buildChannelList();

        channelList = (ListView) findViewById(R.id.list);

        LayoutInflater inflater = LayoutInflater.from(this);

        if (nightMode) {
            headerView = inflater.inflate(R.layout.offline_setting_header_night, channelList, false);
        } else {
            headerView = inflater.inflate(R.layout.offline_setting_header, channelList, false);
        }

        // Header views must be added before setAdapter for ListView on older Android versions.
        channelList.addHeaderView(headerView);

        updateToggleIcon((ImageView) headerView.findViewById(R.id.toggleAllowWireless),
                HipuApplication.getInstance().allowWirelessOffline);
        updateToggleIcon((ImageView) headerView.findViewById(R.id.toggleImage),
                HipuApplication.getInstance().offlineWithImage);
        updateToggleIcon((ImageView) headerView.findViewById(R.id.toggleAutoDownload),
                HipuApplication.getInstance().offlineAutoDownload);
        updateAutoDownloadView();

        pageCountSpinner = (Spinner) headerView.findViewById(R.id.spinCount);
        setupPageCountSpinner();

        controlButton = (Button) findViewById(R.id.btnControl);

        // A download still running from an earlier visit keeps the button showing Stop.
        if (cacheManager.running) {
            controlButton.setText(R.string.stop);
        }

        channelList.setAdapter(channelAdapter);
        updateSelectAllIcon();

        Intent si = new Intent(this, OfflineDownloadService.class);
        bindService(si, serviceConnection, BIND_AUTO_CREATE);
        serviceBound = true;

        ActionReporter.logSimpleEvent(this, "PageOffDownload");
    }

    private OfflineDownloadService downloadService = null;
    private boolean serviceBound = false;

    ServiceConnection serviceConnection = new OfflineServiceConnection(this);

    RequestCallback downloadCallback = new ChannelListCallback(this);

    public static void openTimeDialog(OfflineDownloadActivity act) {
        act.showTimeDialog();
    }

    public static void dispatchEvent(OfflineDownloadActivity act, Task2 task) {
        act.onTaskFinished(task);
    }

    /**
     * Assumes the finished task is the NewsListEvent from fetchChannels. Only when both the
     * request status and the response succeed is the list rebuilt; on failure the current rows
     * stay.
     */
    private void onTaskFinished(Task2 task) {
        removeViewRef(task);
        NewsListEvent nle = (NewsListEvent) task;
        if (nle.getStatus().isSuccess() && nle.getResponse().isSuccess()) {
            sourceChannels = nle.getChannels();
            buildChannelList();
            channelAdapter.notifyDataSetChanged();
        }
    }

    public static String[] getPageCountOptions(OfflineDownloadActivity act) {
        return act.pageCountOptions;
    }

    public static boolean isNightMode(OfflineDownloadActivity act) {
        return act.nightMode;
    }

    public static void rebuildChannels(OfflineDownloadActivity act) {
        act.buildChannelList();
    }

    public static void onRescheduleAutoDownload(OfflineDownloadActivity act) {
        act.rescheduleAutoDownload();
    }

    public AlertDialog timeDialog = null;
    TimePicker timePicker = null;
    public String autoTime = "7:30";

    /**
     * Does nothing when no channels are listed. While running, the button stops the download.
     * Otherwise it resets every row's progress, logs the start and asks the bound service to
     * download. If the service is not bound, only the flag and the button change.
     */
    public void onStart(View view) {
        if (cacheManager.channels == null || cacheManager.channels.size() < 1) {
            return;
        }

        if (cacheManager.running) { // to stop

            resetControlButton();

        } else {
            cacheManager.running = true;
            // Clears any pending re-run request so the service's downloadAllChannels does not
            // start a second pass from an old request.
            cacheManager.restartRequested = false;
            controlButton.setText(R.string.stop);

            // Both loops reset progress. So that the service does not skip channels left at 100 by
            // an earlier run, the rows and the cache entries both restart at zero.
            for (OfflineChannel oc : (LinkedList<OfflineChannel>) cacheManager.channels) {
                oc.progress = 0;
            }

            for (OfflineChannel oc : (LinkedList<OfflineChannel>) channelItems) {
                oc.progress = 0;
            }

            channelAdapter.notifyDataSetChanged();

            ContentValues e = new ContentValues();
            e.put("channelCount", String.valueOf(cacheManager.channels.size()));
            e.put("countPerChn", String.valueOf(HipuApplication.getInstance().offlineCountPerChannel));
            e.put("allChannels", allSelected ? "true" : "false");
            ActionReporter.logActionEventWithValues(this, "offlineDownload", "offlinedownlod", e);

            if (downloadService != null) {
                downloadService.startDownload();
            }

            Toast.makeText(this, R.string.offline_tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets every row to the new all-selected state and resets its progress, so a channel that had
     * finished is downloaded again next time.
     */
    public void onSelectAll(View view) {
        allSelected = !allSelected;

        if (allSelected) {
            for (OfflineChannel ch : (LinkedList<OfflineChannel>) channelItems) {
                ch.selected = true;
                ch.progress = 0;
            }
        } else {
            for (OfflineChannel ch : (LinkedList<OfflineChannel>) channelItems) {
                ch.selected = false;
                ch.progress = 0;
            }
        }

        updateSelectAllIcon();
        channelAdapter.notifyDataSetChanged();
    }
}
