/*
 * Downloads the selected channels' news lists and article bodies for reading without a network.
 * startDownload checks connectivity and the network-type setting, then starts
 * OfflineDownloadRunnable on a new thread. triggerDownload runs downloadAllChannels, which calls
 * fetchChannelNews for each channel; that method fetches and saves the list, and prefetchArticles
 * then fetches the missing bodies in batches of 20 into NewsDatabase. The shared
 * StatisticsManager's `running` flag is the stop signal between this service and the activity, and
 * currentChannel and currentTask carry the channel in progress between methods. Alarm-started
 * commands with "autoDownload" begin a run only within two minutes of the configured start time.
 */
package com.wellatro.nanshen.ui.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionReporter;
import unnamed.CacheStateStore;
import unnamed.Channel;
import unnamed.ChannelNewsListTask;
import unnamed.DocumentGroup;
import unnamed.DocumentListTask;
import unnamed.FeatureKey;
import unnamed.FileDownloadTask2;
import unnamed.Logger;
import unnamed.NewsDatabase;
import unnamed.NewsItem;
import unnamed.NewsItemHolder;
import unnamed.OfflineChannel;
import unnamed.SessionManager;
import unnamed.StatisticsManager;
import unnamed.StorageUtil;
import unnamed.DateUtils;
import unnamed.OfflineDownloadRunnable;
import unnamed.OfflineDownloadBinder;

/**
 * Downloads the selected channels' news lists and article content on a worker thread. It reports
 * through "com.wellatro.nanshen.offline" broadcasts: reason 100 means no network, 101 means the
 * network type is not allowed, and 102 means stopped.
 */
public class OfflineDownloadService extends Service {

    /**
     * Tag used for every log line this service writes.
     */
    private static final String logTag = OfflineDownloadService.class.getSimpleName();
    
    StatisticsManager cacheManager = null;

    int counter = 0;

    /**
     * Set for each channel by downloadAllChannels; broadcastProgress reads both, so they must be
     * set before any progress other than 999 is sent.
     */
    OfflineChannel currentChannel = null;
    NewsItemHolder currentTask = null;

    int maxRetries = 3;

    /**
     * When true, startDownload sends no failure broadcast and leaves `running` unchanged, since no
     * screen may be listening.
     */
    boolean autoDownloadMode = false;

    @Override
    public void onCreate() {
        cacheManager = StatisticsManager.getInstance();
    }

    private final IBinder binder = new OfflineDownloadBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(logTag, "offline service onbind called");

        // The activity binds without the extra, so a bind from the screen sets the mode back to
        // false.
        if (intent != null) {
            autoDownloadMode = intent.getBooleanExtra("autoDownload", false);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent i, int flags, int sid) {
        ActionReporter.logSimpleEvent(this, "DownloadService");
        Logger.error(logTag, "** onStart offline download service commaned called");

        if (i != null) {
            autoDownloadMode = i.getBooleanExtra("autoDownload", false);

            if (autoDownloadMode == true) {
                startIfScheduled();
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 999 marks the end of a run: "finished" with reason 0. Any other value is stored on the
     * current channel and sent with its id; every caller passes currentTask.progress, so both
     * values agree.
     */
    private void broadcastProgress(int progress) {
        Intent broadcast = new Intent("com.wellatro.nanshen.offline");
        if (progress == 999) {
            broadcast.putExtra("finished", true);
            broadcast.putExtra("reason", 0);
            Logger.error(logTag, "offline download finished!");
        } else {
            currentChannel.progress = progress;
            broadcast.putExtra("chnId", currentChannel.channelId);
            broadcast.putExtra("progress", currentTask.progress);
        }
        sendBroadcast(broadcast);
    }

    public static void triggerDownload(OfflineDownloadService s) {
        s.downloadAllChannels();
    }

    /**
     * Each pass builds up to 20 document ids from not-yet-cached articles, fetches them with up to
     * three tries and stores each body. A failed batch is skipped and the next one is tried.
     * Always returns true; a stop request ends the loop and sends reason 102.
     */
    private boolean prefetchArticles(LinkedList articles) {

        DocumentListTask dlt = new DocumentListTask();

        final int BATCH_SIZE = 20;

        int batchCount = BATCH_SIZE;
        for (int i = 0; i < articles.size(); i += batchCount) {

            if (!cacheManager.running) {
                break;
            }

            // The array always has 20 slots; slots not filled stay null when fewer uncached ids
            // are found.
            String[] docIds = new String[BATCH_SIZE];

            int j = 0;
            for (int end = 0; end < BATCH_SIZE; ++end) {
                int idx = i + end;

                if (idx >= articles.size()) {
                    break;
                }

                NewsItem ni = (NewsItem) articles.get(idx);
                // batchCount becomes the number of articles taken in this pass and is the outer
                // loop's step. For example, 45 articles give passes at 0, 20 and 40; the last
                // takes 5 and then stops at index 45.
                batchCount = end + 1;

                // 支持组图和单图
                if (ni.type2 == 2) { // DocumentGroup
                    if (ni.card instanceof DocumentGroup) {
                        DocumentGroup dg = (DocumentGroup) ni.card;
                        for (Object o : dg.getDocuments()) {
                            NewsItem subItem = (NewsItem) o;
                            if (!hasCachedContent(subItem)) {
                                docIds[j++] = subItem.docId;
                            }

                            if (j == docIds.length) {
                                break;
                            }
                        }
                    }

                    if (j == docIds.length) {
                        break;
                    }

                } else if (ni.type2 == 0) {

                    if (!hasCachedContent(ni)) {
                        docIds[j++] = ni.docId;
                    }

                    if (j == docIds.length) {
                        break;
                    }
                }
            }

            // Up to three fetch attempts. Success is whatever fetchDocuments returns for the
            // batch.
            int retry = 3;
            boolean success = false;

            while (retry > 0 && !success) {
                success = dlt.fetchDocuments(docIds);
                retry--;
            }

            if (success) {
                LinkedList newsitems = dlt.getDocuments();

                if (newsitems != null) {

                    int articleCount = articles.size();

                    int k = 0;
                    while (k < batchCount) {
                        if (!cacheManager.running) {
                            break;
                        }

                        int index2 = i + k;
                        if (index2 >= articleCount) {
                            break;
                        }

                        NewsItem srcItem = (NewsItem) articles.get(index2);
                        if (srcItem.type2 == 2 && srcItem.card instanceof DocumentGroup) {
                            for (Object o : ((DocumentGroup) srcItem.card).getDocuments()) {
                                saveFetchedContent((NewsItem) o, newsitems);
                            }
                        } else {
                            saveFetchedContent(srcItem, newsitems);
                        }

                        if (HipuApplication.getInstance().offlineCountPerChannel > 0) {
                            // Articles fill the range from 10 to 100. For example, with 40 per
                            // channel, article 20 gives 20 * 90 / 40 + 10 = 55. The last article,
                            // 39, gives 97 through integer division. Values over 100 are capped.
                            currentTask.progress = (int) ((i + k) * (90) / HipuApplication.getInstance().offlineCountPerChannel + 10);

                            if (currentTask.progress > 100) {
                                currentTask.progress = 100;
                            }

                            broadcastProgress(currentTask.progress);
                        }

                        ++k;
                    }

                }
            }
        }

        if (!cacheManager.running) {
            broadcastFinished(102);
        }

        return true;
    }

    /**
     * Content is filled only when it is missing, matched by docId against the fetched batch. Items
     * filled from the database keep theirs. The item is written back to the database either way,
     * after any image caching.
     */
    private void saveFetchedContent(NewsItem srcItem, LinkedList newsitems) {
        int m = 0;
        if (srcItem.content == null) {

            for (; m < newsitems.size(); ++m) {
                NewsItem desItem = (NewsItem) newsitems.get(m);
                if (srcItem.docId != null && srcItem.docId.equals(desItem.docId)) {
                    srcItem.content = desItem.content;
                    break;
                }
            }
        }

        if (HipuApplication.getInstance().offlineWithImage) {
            cacheArticleContent(srcItem);
        }

        NewsDatabase.saveDocContent(srcItem.docId, srcItem.content);
    }

    /**
     * Returns false only when a docId exists and the database has no non-empty body for it. An
     * empty docId counts as cached, so it is never requested.
     */
    private boolean hasCachedContent(NewsItem subItem) {
        String url = subItem.docId;

        if (!TextUtils.isEmpty(url)) {
            NewsItem dbItem = NewsDatabase.getDocContent(url);

            if (dbItem != null && !TextUtils.isEmpty(dbItem.content)) {
                subItem.content = dbItem.content;

            } else { // need re-download
                return false;
            }
        }

        return true;
    }

    private void startIfScheduled() {
        if (HipuApplication.getInstance().offlineAutoDownload == true) {

            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int min = now.get(Calendar.MINUTE);

            String st = HipuApplication.getInstance().offlineStartTime;

            int h = 7;
            int m = 30;

            if (!TextUtils.isEmpty(st)) {
                h = DateUtils.getHour(st);
                m = DateUtils.getMinute(st);
            }

            // Fires only within two minutes of the start time. With 7:30 set, 7:31 gives a
            // difference of 1 and starts, while 7:32 gives 2 and does not.
            boolean trigger = Math.abs(h * 60 + m - hour * 60 - min) < 2;

            if (trigger) {
                autoDownloadMode = true;
                cacheManager = StatisticsManager.getInstance();
                // The service sets the stop flag to true itself because no screen pressed Start,
                // and it resets progress so finished channels are fetched again.
                cacheManager.running = true; // auto download

                if (cacheManager.channels != null) {
                    for (OfflineChannel oc : (LinkedList<OfflineChannel>) cacheManager.channels) {
                        oc.progress = 0;
                    }
                }

                startDownload();

            }
        }

    }

    private void broadcastFinished(int reason) {
        Intent broadcast = new Intent("com.wellatro.nanshen.offline");
        broadcast.putExtra("finished", true);
        broadcast.putExtra("reason", reason);

        sendBroadcast(broadcast);
    }

    private boolean cacheArticleContent(NewsItem ni) {

        // cache thumbnail
        if (!TextUtils.isEmpty(ni.image)) {
            String thumb = ni.image + "&news_id=" + ni.docId;
            String localcategoryPath = StorageUtil.getImageFilePath(thumb, 3);

            File f = new File(localcategoryPath);
            if (!f.exists()) {
                String remoteCategoryPath = "http://thumbs.cdn.example/image.php?type=thumbnail_180x156&url=" + thumb;
                new FileDownloadTask2().download(remoteCategoryPath, localcategoryPath, true);
            }

        }

        JSONObject jo;
        String content;

        try {
            jo = new JSONObject(ni.content);
            content = jo.getString("content");
        } catch (Exception e) {
            return false;
        }

        if (!TextUtils.isEmpty(content)) {

            // Body images are handled only when the item lists image URLs and no stop was
            // requested at the start; the loop itself does not check the flag again.
            if (ni.imageUrls != null && ni.imageUrls.size() > 0 && cacheManager.running) {

                int j = 0;
                while (j < ni.imageUrls.size()) {

                    String dvcimg = (String) ni.imageUrls.get(j);

                    String dvcimg2 = dvcimg + "&news_id=" + ni.docId;

                    String dvcLocalImg = StorageUtil.getImageFilePath(dvcimg2, 6);
                    File f = new File(dvcLocalImg);
                    boolean hasImg = true;
                    if (!f.exists()) {

                        String dvcImgUrl = "http://thumbs.cdn.example/image.php?type=thumbnail_580x000&url=" + dvcimg2;
                        hasImg = new FileDownloadTask2().download(dvcImgUrl, dvcLocalImg, false);
                    }

                    // The link is replaced only when the file exists or its download succeeded.
                    // Otherwise the body keeps the remote link.
                    if (hasImg) {

                        String localImgPath = "file://" + dvcLocalImg;

                        // Must match the image link exactly as it appears in the HTML-escaped
                        // body, with &amp; separators. Otherwise the replace changes nothing.
                        String dvcimgCdn = "http://pictures.example/image.php?type=thumbnail_580x000&amp;url=" + dvcimg + "&amp;news_id=" + ni.docId;
                        if (content != null) {
                            content = content.replace(dvcimgCdn, localImgPath);
                        }
                    }

                    ++j;
                }
            }

            try {
                jo.put("content", content);
            } catch (JSONException e) {
            }

            ni.content = jo.toString();

        } else {
            return false;
        }
        return true;
    }

    /**
     * Walks the channel list by index and reads its size again after each channel, since the
     * activity may replace or resize `cacheManager.channels` during a run. Unselected channels and
     * channels already at 100 are skipped. A stop request returns at once with reason 102, and no
     * 999 is sent.
     */
    private void downloadAllChannels() {
        if (cacheManager != null && cacheManager.channels != null) {
            int count = cacheManager.channels.size();

            for (int i = 0; i < count; ++i) {
                currentChannel = (OfflineChannel) cacheManager.channels.get(i);

                if (currentChannel.selected == false) {
                    continue;
                }

                if (currentChannel.progress == 100) { // skip finished task
                    continue;
                }

                if (!cacheManager.running) {
                    broadcastFinished(102);
                    return;
                }

                Channel channel = new Channel();
                channel.channelId = currentChannel.channelId;

                currentTask = new NewsItemHolder(channel);

                if (currentTask.progress == 100) {
                    continue;
                }

                currentTask.progress = 5; // init
                broadcastProgress(currentTask.progress);

                int retry = 3;
                boolean success = false;

                // Up to three tries of the whole list-and-articles fetch for this channel.
                while (retry > 0 && !success) {
                    success = fetchChannelNews();

                    retry--;
                }

                if (success) {
                    // A channel is marked complete only when the run was not stopped during its
                    // fetch.
                    if (cacheManager.running) { // Stop if cancelled
                        currentTask.progress = 100;
                        broadcastProgress(currentTask.progress);
                    }

                }

                count = cacheManager.channels.size();
            }

            // A pending restart runs the whole pass again, recursively, before this pass clears
            // `running` and sends 999.
            if (cacheManager.restartRequested) { // re-run
                cacheManager.restartRequested = false;
                downloadAllChannels();
            }

            // finish all tasks
            cacheManager.running = false;
            broadcastProgress(999);
        }
    }

    // Download news list
    private boolean fetchChannelNews() {

        ChannelNewsListTask cnl = new ChannelNewsListTask();

        boolean success = false;

        if (currentTask.item.channelId.equals("-999")) { // best news
            success = cnl.fetchBestChannelNews(0, HipuApplication.getInstance().offlineCountPerChannel);
            // The popular-news flag is marked whether or not the fetch succeeded.
            CacheStateStore.markFlag(FeatureKey.POPULAR_NEWS_CACHE);

        } else if (currentTask.item.channelId.equals("-998")) { // hot
                                                               // news
            success = cnl.fetchHotChannelNews(0, HipuApplication.getInstance().offlineCountPerChannel);

        } else {
            success = cnl.fetchChannelNews(0, HipuApplication.getInstance().offlineCountPerChannel, currentTask.item.channelId);
        }

        if (success) {
            LinkedList articles = cnl.getChannelNews();
            if (articles != null) {

                // An existing article list is refilled in place rather than replaced, so other
                // holders of that list see the new items.
                if (currentTask.item.articles == null) {
                    currentTask.item.articles = articles;
                } else {
                    currentTask.item.articles.clear();
                    currentTask.item.articles.addAll(articles);
                }

                currentTask.progress = 5;

                broadcastProgress(currentTask.progress);

                // cache this list object

                if (currentTask.item.channelId.equals("-999")) { // best
                    SessionManager.getInstance().saveBestNewsList();
                } else if (currentTask.item.channelId.equals("-998")) { // hot
                    SessionManager.getInstance().hotNewsList = currentTask.item.articles;
                    SessionManager.getInstance().saveHotNewsList();
                } else {
                    currentTask.item.dirty = true;
                    SessionManager.getInstance().getCurrentUserData().saveChannelData(currentTask.item);
                }

                currentTask.progress = 10;
                broadcastProgress(currentTask.progress);

                Logger.debug(logTag, "going to fetch news list");
                success = prefetchArticles(articles);

            } else {
                success = false;
            }

        }

        return success;
    }

    /**
     * No network gives reason 100. A network is accepted either when allowWirelessOffline is set
     * or when the network type is 1; any other type gives reason 101. In auto mode both failures
     * return silently and leave `running` unchanged.
     */
    public void startDownload() {

        if (!HipuApplication.getInstance().isNetworkConnected()) {
            if (!autoDownloadMode) {
                if (cacheManager != null) {
                    cacheManager.running = false;
                }

                broadcastFinished(100);
            }

            return;
        }

        if (HipuApplication.getInstance().allowWirelessOffline) {

        } else if (HipuApplication.getInstance().getNetworkType() == 1) {

        } else {
            if (!autoDownloadMode) {
                if (cacheManager != null) {
                    cacheManager.running = false;
                }

                broadcastFinished(101);
            }

            return;
        }

        // The download runs on a new thread so network and disk work stay off the main thread;
        // each call starts its own thread.
        new Thread(new OfflineDownloadRunnable(this)).start();
    }
}
