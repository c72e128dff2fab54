/*
 * Shows one news article at a time in a swipeable view switcher and lets the reader step through a
 * list of articles, like, dislike, share or comment on them. It looks for an article's content in
 * the local database first and otherwise requests it with ContentAPI. After each load it
 * prefetches up to three neighbouring articles, and pendingList stops the same ids from being
 * requested twice. docId, newsItem, index, pageItems and newsList hold the shared reading
 * position. Every handler checks incoming ids against docId. Static dispatch methods pass request
 * results to private handlers, and read time is added up between onResume, onPause, swipes and
 * back presses.
 */
package com.wellatro.nanshen.ui.content;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.settings.InternalReportActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;
import com.wellatro.nanshen.ui.share.ShareAppActivity;
import com.wellatro.nanshen.ui.share.WeiboEditActivity;
import com.wellatro.nanshen.util.ShareAppPicker;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContentAPI;
import unnamed.DislikeNewsAPI;
import unnamed.LikeNewsAPI;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.NewsItem;
import unnamed.NewsDatabase;
import unnamed.ImageLoadParams;
import unnamed.ImageLoadTask;
import unnamed.ActionReporter;
import unnamed.ViewNameMapper;
import unnamed.StatsReporter;
import unnamed.Task2;
import unnamed.RequestCallback;
import unnamed.NewsContentViewFactory;
import unnamed.NewsResponseListener;
import unnamed.NewsRemoveViewClickListener;
import unnamed.NewsDeleteClickListener;
import unnamed.NewsConfirmClickListener;
import unnamed.NewsDismissTask;
import unnamed.NewsPopupDismissListener;
import unnamed.OnSwipeListener;
import unnamed.NewsFetcher;
import unnamed.FetchListener;
import unnamed.NewsFetcherFactory;
import unnamed.SharePlatform;
import unnamed.RichTextHelper;
import unnamed.ToastUtil;
import unnamed.PrefsStore;
import unnamed.ShareHelper;
import unnamed.StorageUtil;
import unnamed.RealTimeLogAPI;
import unnamed.PushClearUnreadRequest;
import unnamed.StyledDescription;
import unnamed.SessionManager;
import unnamed.Account2;
import unnamed.Task;
import unnamed.IdNamePair;
import unnamed.ImageCache;

/**
 * Implements the switcher's swipe callbacks and the list loader's fetch callback. A left swipe
 * moves forward through pageItems and a right swipe leaves the activity.
 */
public class NewsActivity extends HipuBaseActivity implements OnSwipeListener, FetchListener {

    /**
     * These keys serve both the launch intent extras and the saved instance state bundle, so
     * onCreate reads the same names from either source.
     */
    public static final String EXTRA_NEWS = "news";
    public static final String EXTRA_NEWS_LIST = "news_list";
    public static final String EXTRA_DOCID = "docid";
    public static final String EXTRA_KEYWORDS = "keywords";
    public static final String EXTRA_SOURCE_NAME = "sourcename";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_SOURCE_TYPE = "source_type";
    public static final String EXTRA_CHANNEL_ID = "channelid";
    public static final String EXTRA_NOTIFY_ID = "notifyId";

    /**
     * Request codes for startActivityForResult. onActivityResult branches on these and on the
     * literal 201 used for the dislike option dialog.
     */
    private static final int SHARE_CALLBACK = 109;
    private static final int FONTSIZE_CALLBACK = 203;

    private static final String TAG = "NewsActivity";

    /**
     * Channel passed to setNewsData and to every log call. For source type 1, showCurrentNews
     * replaces it with the item's own channel when the item has one.
     */
    public String channelId;
    NewsItem newsItem;
    /**
     * Channel name stored with read-history entries. onCreate sets it to "-999" for source type 1,
     * "-998" for type 4, and the intent channel otherwise.
     */
    String reportChannelId;
    String keywords;
    String sourceName;
    /**
     * -1 means there is no notification to clear. handlePushNews only touches the notification
     * manager when this holds a real id.
     */
    int notifyId = -1;
    /**
     * Position of the current article in pageItems. findNextPage advances it, it is saved with
     * instance state, and onBackPressed hands it to the session as readCount.
     */
    int index = 0;
    /**
     * -1 is the default when no source type is given. In that case showCurrentNews shows a bare
     * item that holds only docId.
     */
    int sourceType = -1;
    NewsContentLayout contentLayout = null;
    /**
     * Starts true so no tip can show before onCreate copies the application's swipeBackTip flag
     * into it.
     */
    boolean tipShown = true;
    /**
     * Night mode the layout was inflated with. onResume compares it to the application's current
     * flag to decide whether to recreate.
     */
    boolean nightMode2 = false;
    /**
     * Milliseconds read so far for the current article. onPause adds the time since startTime, and
     * the swipe and back paths add the rest and log it.
     */
    long readTime = 0;
    long startTime = 0;
    /**
     * Read from the "refineView" intent extra and passed unchanged to every setNewsData call.
     */
    boolean refineView = false;

    /**
     * Page template read from the main.html asset. It stays null if reading fails and, in night
     * mode, has its background colour swapped.
     */
    String htmlTemplate = null;

    /**
     * Wrapped list entries built from newsList by NewsListView.toListItems. index points into this
     * list, and it is rebuilt whenever newsList is replaced.
     */
    private List<Task> pageItems = new ArrayList<Task>();
    public View swipeBackTipView = null;
    View maskView = null;
    public WindowManager windowManager = null;
    public PopupWindow questionPopup = null;
    View questionView = null;
    /**
     * Answer state for the question popup. showQuestionPopup resets it to "ignore" each time it
     * shows.
     */
    public String questionStatus = "yes";
    public String questionDocId = null;

    /**
     * Shared by every question popup that showQuestionPopup creates.
     */
    PopupWindow.OnDismissListener dismissListener = new NewsPopupDismissListener(this);

    /**
     * Chooses the liked drawable when hasLiked is true. Otherwise it chooses the unliked drawable
     * in its night or day form, going by the application's current night flag rather than
     * nightMode2.
     */
    private void updateLikeButton(ImageButton btnLike, boolean hasLiked) {
        if (hasLiked) {
            likeButton.setImageResource(R.drawable.selector_news_like);
        } else {
            if (app.nightMode)
                likeButton.setImageResource(R.drawable.selector_news_dislike_nt);
            else
                likeButton.setImageResource(R.drawable.selector_news_dislike);
        }
    }

    /**
     * Static entry points let callback objects reach private handlers. Each one only forwards the
     * request to the given activity.
     */
    public static void dispatchNewsResponse(NewsActivity context, ContentAPI request) {
        context.handleNewsResponse(request);
    }

    /**
     * Passes a finished request to removeViewRef, the counterpart of the addViewRef call made
     * before each dispatch.
     */
    public static void dispatchRequestResponse(NewsActivity context, Task2 request) {
        context.removeViewRef(request);
    }

    /**
     * Adds a read record to the session's read list, keyed by the boxed hash of docid, with
     * sourcename as the name.
     */
    private void addToHistory(String docid, String sourcename) {
        LinkedList<IdNamePair> rl = SessionManager.getInstance().readList;

        if (rl == null)
            rl = new LinkedList<IdNamePair>();

        // When the list holds 600 or more entries, the 400 oldest are removed from the head. A
        // list of 600 drops to 200, and the new record makes 201.
        if (rl.size() > 599) {
            for (int i = 0; i < 400; i++) {
                rl.remove(0);
            }
        }

        rl.add(new IdNamePair(Integer.valueOf(docid.hashCode()), sourcename));
    }

    /**
     * Handles a content batch. A failed status may warn and show the error view. Response code 0
     * merges each returned document into newsItem or into the matching newsList entry. Every path
     * ends by asking for more neighbours.
     */
    private void handleNewsResponse(ContentAPI request) {
        // The layout is taken lazily from the switcher because a response can arrive before
        // showCurrentNews has assigned it.
        if (contentLayout == null)
            contentLayout = (NewsContentLayout) viewSwitcher.getCurrentView();

        if (!request.getStatus().isSuccess()) {
            int statusCode = request.getStatus().getCode();
            // Status codes 4 and 3 raise a toast only when the current docId is the first id in
            // the batch, so a failed neighbour prefetch does not interrupt the reader.
            if (statusCode == 4 || statusCode == 3) {
                String[] docs = request.getDocIds();
                if (docs != null && docs.length > 0 && docs[0].equalsIgnoreCase(docId))
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            }

            showLoadErrorIfCurrent(request.getDocIds());
        }

        // The response code is checked even after a failed status. Clearing the pending ids first
        // lets collectPrefetchDocIds request any of them again if their content is still missing.
        if (request.getResponse().getCode() == 0) {
            String[] docs = request.getDocIds();
            removePendingDocs(docs);

            LinkedList<NewsItem> list = request.getDocuments();
            if (list == null)
                return;

            for (int i = 0; i < list.size(); i++) {
                NewsItem doc = list.get(i);
                if (doc.docId.equals(docId)) {
                    // A null newsItem, as left by fetchNewsDetail or the unprefetched push path,
                    // adopts the returned object whole. Otherwise fields are copied into the
                    // existing object, so newsList entries that share it see the content.
                    if (newsItem == null) {
                        newsItem = doc;
                        newsItem.contentLoaded = true;
                        updateCommentAndLikeViews();
                    } else {
                        if (newsItem.docId == null)
                            newsItem.docId = doc.docId;
                        newsItem.contentLoaded = true;
                        newsItem.content = doc.content;
                        newsItem.contentInfo = doc.contentInfo;
                        newsItem.detailData = doc.detailData;
                        newsItem.attributes = doc.attributes;
                        // The summary is kept unless it is empty. extraText is replaced only when
                        // the response carries a non-empty value.
                        if (TextUtils.isEmpty(newsItem.summary))
                            newsItem.summary = doc.summary;
                        if (!TextUtils.isEmpty(doc.extraText))
                            newsItem.extraText = doc.extraText;
                    }
                    // Source types 10 and 11 rebuild through showCurrentNews, which also records
                    // history and prefetches the image. The other types refresh the current layout
                    // directly, with the flag set to true.
                    if (sourceType != 10 && sourceType != 11)
                        contentLayout.setNewsData(htmlTemplate, newsItem, channelId, keywords, this, true, refineView);
                    else
                        showCurrentNews();
                } else {
                    // A document that is not the current one is a prefetched neighbour. Its
                    // content goes into the first newsList entry with the same docId.
                    if (newsList != null) {
                        for (NewsItem doc2 : newsList) {
                            if (doc2.docId.equals(doc.docId)) {
                                doc2.content = doc.content;
                                doc2.contentInfo = doc.contentInfo;
                                doc2.contentLoaded = true;
                                if (!TextUtils.isEmpty(doc.extraText))
                                    doc2.extraText = doc.extraText;
                                break;
                            }
                        }
                    }
                }
            }
        } else {// else success
            // A non-zero response code shows the error view only when docId was among the
            // requested ids.
            showLoadErrorIfCurrent(request.getDocIds());
        }

        // Runs after every response, successful or not. Ids still in pendingList are skipped, so
        // neighbours already in flight are not requested twice.
        prefetchNeighbors();
    }

    // The error view is shown if the current docId is anywhere in the failed batch, not only in
    // its first slot; a failed prefetch of other docs leaves the article shown.
    private void showLoadErrorIfCurrent(String[] docs) {
        if (docs != null) {
            for (int i = 0; i < docs.length; ++i) {
                if (docs[i] != null && docs[i].equals(docId)) {
                    if (contentLayout != null)
                        contentLayout.showLoadError(this);
                    break;
                }
            }
        }
    }

    /**
     * For each non-null id, removes the first pendingList entry with that docId. The break right
     * after remove stops the for-each loop before it continues over a list it has just modified.
     */
    private void removePendingDocs(String[] docs) {
        if (docs != null) {
            for (String doc : docs) {
                if (doc != null) {
                    for (NewsItem doc2 : pendingList) {
                        if (doc2.docId.equals(doc)) {
                            pendingList.remove(doc2);
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void dispatchLikeResponse(NewsActivity context, Task2 request) {
        context.handleLikeResponse(request);
    }

    public static void dispatchDislikeResponse(NewsActivity context, Task2 request) {
        context.handleDislikeResponse(request);
    }

    /**
     * onLikeClicked has already flipped the local like state. On failure this flips it back and
     * undoes the count change; on success the server's count replaces the local one. Example: an
     * unliked item with 4 likes becomes liked with 5, and a failed response returns it to unliked
     * with 4.
     */
    private void handleLikeResponse(Task2 r) {
        LikeNewsAPI request = (LikeNewsAPI) r;
        String docid = request.getDocId();

        if (!request.getStatus().isSuccess() || !request.getResponse().isSuccess()) {
            int statusCode = r.getStatus().getCode();
            // The toast is skipped once the activity is finishing, because the response can arrive
            // after the user has left.
            if ((statusCode == 4 || statusCode == 3)
                    && !isFinishing())
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();

            NewsItem doc = null;
            // The current article is matched first and its button redrawn. Otherwise the first
            // newsList entry with the same id is reverted, without touching the button.
            if (newsItem != null && TextUtils.equals(newsItem.docId, docid)) {
                doc = newsItem;
                if (!isFinishing())
                    updateLikeButton(likeButton, !doc.isLiked);
            } else {
                if (newsList != null) {
                    for (NewsItem doc2 : newsList) {
                        if (TextUtils.equals(doc2.docId, docid)) {
                            doc = doc2;
                            break;
                        }
                    }
                }
            }

            if (doc != null) {
                doc.isLiked = !doc.isLiked;
                if (doc.isLiked)
                    doc.likeCount += 1;
                else
                    doc.likeCount -= 1;
            }
        } else {
            if (newsItem != null && TextUtils.equals(newsItem.docId, docid)) {
                newsItem.likeCount = request.getLikeCount();
                if (!isFinishing())
                    deleteButton.setImageResource(R.drawable.selector_news_delete);
            } else {
                if (newsList != null) {
                    for (NewsItem doc2 : newsList) {
                        if (doc2 != null && TextUtils.equals(doc2.docId, docid)) {
                            doc2.likeCount = request.getLikeCount();
                            break;
                        }
                    }
                }
            }

            // A pending readState in the session brings up the question popup after a successful
            // like. showQuestionPopup clears readState, so the popup shows at most once per state.
            if (SessionManager.getInstance().readState != null && !isFinishing()) {
                showQuestionPopup();
            }
        }
    }

    /**
     * Only a successful dislike changes local state, clearing isLiked on the current article or
     * the first matching list entry. A failure only shows the network toast for status codes 4 and
     * 3.
     */
    private void handleDislikeResponse(Task2 r) {
        DislikeNewsAPI request = (DislikeNewsAPI) r;
        String docid = request.getDocId();
        if (!request.getStatus().isSuccess() || !request.getResponse().isSuccess()) {
            int statusCode = r.getStatus().getCode();
            if (statusCode == 4 || statusCode == 3)
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            if (newsItem != null && TextUtils.equals(newsItem.docId, docid)) {
                newsItem.isLiked = false;
            } else {
                if (newsList != null) {
                    for (NewsItem doc2 : newsList) {
                        if (TextUtils.equals(doc2.docId, docid)) {
                            doc2.isLiked = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves newsItem for docId and fills empty content from the local database. It then updates
     * the toolbar and binds the item to the switcher's current page. Finally it either requests
     * the content or prefetches neighbours, records history and preloads the item's image.
     */
    private void showCurrentNews() {
        if (docId == null)
            return;

        // Source type 6 always starts from a bare item that holds only docId and ignores any list
        // entry.
        if (sourceType == 6) {
            newsItem = new NewsItem();
            newsItem.docId = docId;
        } else {

            // With a list but no item yet, the item is taken from pageItems at index. Any
            // exception, such as an index out of range or an entry that is not a NewsItem, leaves
            // newsItem null and the method does nothing further.
            if (newsList != null && newsItem == null) {
                try {
                    Task task = ((Task) pageItems.get(index));
                    newsItem = (NewsItem) task.data;
                } catch (Exception e) {

                }
            }

            // Source type -1 replaces whatever item was found with a bare one, so its content
            // always comes from the database or the network.
            if (sourceType == -1) {
                newsItem = new NewsItem();
                newsItem.docId = docId;
            }
        }

        if (newsItem != null) {

            if (sourceType == 1 && newsItem.channelId != null) {
                channelId = newsItem.channelId;
            }

            // Stored content is JSON. It is parsed to fill image, detailData and an empty summary.
            // A parse error keeps the raw content but skips those fields.
            if (TextUtils.isEmpty(newsItem.content)) {
                NewsItem doc = NewsDatabase.getDocContent(docId);

                if (newsItem != null && doc != null) {
                    newsItem.content = doc.content;
                    if (!TextUtils.isEmpty(doc.content)) {
                        try {
                            JSONObject obj = new JSONObject(doc.content);
                            NewsItem doc2 = NewsItem.parse(obj);
                            newsItem.image = doc2.image;
                            newsItem.detailData = doc2.detailData;
                            if (TextUtils.isEmpty(newsItem.summary))
                                newsItem.summary = doc2.summary;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // newsFlag is copied only when the database had a record for docId.
                    newsFlag = newsItem.flag;
                }
            }

            updateCommentAndLikeViews();

            // Re-read on every call because after a swipe the switcher shows its other child view.
            contentLayout = (NewsContentLayout) viewSwitcher.getCurrentView();

            // Empty content leads to a network request for this one article, whose response later
            // triggers the neighbour prefetch. With content already present, the prefetch starts
            // here.
            if (TextUtils.isEmpty(newsItem.content))
                requestContent();
            else
                prefetchNeighbors();

            // Passes false as the flag, while handleNewsResponse passes true when it re-binds
            // after the content arrives.
            contentLayout.setNewsData(htmlTemplate, newsItem, channelId, keywords, this, false, refineView);

            addToHistory(docId, reportChannelId);
            prefetchNewsImages();

        }
    }

    /**
     * Increments index first, then returns the first later entry of type 0 or 2 that holds a
     * NewsItem, recursing past other entries. From index 3, with entry 4 of another type and entry
     * 5 a news item, index ends at 5. At the end of the list it returns null and index stays at
     * the list size.
     */
    private NewsItem findNextPage() {
        ++index;
        if (index >= pageItems.size())
            return null;

        Task task = pageItems.get(index);
        if (task != null && (task.type == 0 || task.type == 2)
                && task.data instanceof NewsItem) {
            return (NewsItem) task.data;
        } else if (task == null) {
            return null;
        } else {
            return findNextPage();
        }
    }

    /**
     * The view name comes from sourceType and the token from the item's meta field. Both go to the
     * swipe log for the article that has just become current.
     */
    private void reportCurrentNews() {
        String viewName = ViewNameMapper.getNewsViewName(sourceType);
        String token = newsItem != null ? newsItem.meta : null;
        // this method was called when current news has been changed by
        // swiping, and became the default news.
        ActionReporter.logSwipeNews(this, docId, channelId, keywords, viewName, null, token);
    }

    /**
     * List being swiped through. It is shared with the loader through setListenerAndList and
     * replaced by onFetchCompleted.
     */
    LinkedList<NewsItem> newsList = null;
    /**
     * Items whose content request is in flight. collectPrefetchDocIds adds them and
     * removePendingDocs removes them when a response names their ids.
     */
    LinkedList<NewsItem> pendingList = new LinkedList<NewsItem>();

    /**
     * Opens an article from a push. It clears the notification, tries stored meta and content,
     * logs the push read and click, then shows the stored copy or requests the article from the
     * network.
     */
    private void handlePushNews() {
        Logger.info(TAG, "handlePushNews");
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyId != -1) {
            Logger.info(TAG, "clear push notification");

            // If the application's counter already equals this notifyId, every notification is
            // cancelled. In either case the counter takes the id and this notification is
            // cancelled.
            if (HipuApplication.getInstance().counter == notifyId) {
                nm.cancelAll();
            }
            HipuApplication.getInstance().counter = notifyId;
            nm.cancel(notifyId);
        }

        if (contentLayout == null)
            contentLayout = (NewsContentLayout) viewSwitcher.getCurrentView();

        // Stored meta comes first. Content is attached only when the database also holds it, and
        // only then does the article count as prefetched.
        newsItem = NewsDatabase.getDocMeta(docId);
        boolean prefetched = false;
        if (newsItem != null) {
            Logger.info(TAG, "push news read news content");
            NewsItem doc = NewsDatabase.getDocContent(docId);
            if (doc != null) {
                newsItem.content = doc.content;
                prefetched = true;
            }
        }

        new PushClearUnreadRequest(null).dispatch();
        ActionReporter.logReadPushContent(this, docId, "news", "newsContentView");
        RealTimeLogAPI rq = new RealTimeLogAPI(null);
        rq.logPushClick(docId, null, "newsContentView");
        rq.dispatch();

        // A stored copy is shown directly, and its meta record is deleted afterwards.
        if (prefetched) {
            Logger.info(TAG, "going to call set news data");
            contentLayout.setNewsData(htmlTemplate, newsItem, channelId, null, this, false, refineView);
            NewsDatabase.deleteDocMeta(docId);
        } else {
            // Without a stored copy, a placeholder holding only docId is bound first. newsItem is
            // then set to null so handleNewsResponse adopts the returned item whole.
            newsItem = new NewsItem();
            newsItem.docId = docId;

            Logger.info(TAG, "push news not prefetched");
            if (contentLayout != null)
                contentLayout.setNewsData(htmlTemplate, newsItem, channelId, null, this, false, refineView);

            Logger.info(TAG, "going to prefetch push news");
            newsItem = null;
            ContentAPI v2 = new ContentAPI(requestListener);
            v2.requestContents(new String[]{docId}, true, true);
            addViewRef(v2);
            v2.dispatch();
        }
    }

    /**
     * Used for links opened from a browser. Clearing newsItem makes the response install the
     * fetched item as the current article.
     */
    private void fetchNewsDetail() {
        newsItem = null;
        ContentAPI v2 = new ContentAPI(requestListener);
        v2.requestContents(new String[]{docId}, true, true);
        addViewRef(v2);
        v2.dispatch();
    }

    /**
     * Requests the ids chosen by collectPrefetchDocIds in one batch. Source type 6 passes false as
     * the last flag and the other types pass true.
     */
    private void prefetchNeighbors() {
        String[] prefetchDocs = collectPrefetchDocIds();
        if (prefetchDocs != null) {
            ContentAPI v2 = new ContentAPI(requestListener);
            if (sourceType == 6)
                v2.requestContents(prefetchDocs, true, false);
            else
                v2.requestContents(prefetchDocs, true, true);
            addViewRef(v2);
            v2.dispatch();
        }
    }

    /**
     * Direction of the neighbour scan. When true, collectPrefetchDocIds looks after index; when
     * false, before it.
     */
    boolean isForward = true;

    /**
     * Scans up to three entries next to index in the direction of isForward. It collects ids whose
     * content is neither loaded nor pending, and content found in the database is filled in
     * instead of requested. Each collected item is added to pendingList. Unused slots stay null,
     * and the response handlers skip null ids.
     */
    private String[] collectPrefetchDocIds() {
        if (newsList == null)
            return null;
        String[] docs = new String[4];
        int count = 0;
        int size = pageItems.size();
        if (isForward) {
            // The forward scan stops at the list end. From index 5 in a list of 20 it checks 6, 7
            // and 8; from index 18 it checks only 19.
            int end = Math.min(index + 4, size);
            for (int i = index + 1; i < end; i++) {
                // Assumes each entry in range holds a NewsItem, because the cast happens before
                // any check.
                NewsItem doc = (NewsItem) pageItems.get(i).data;
                if (doc.type2 == 0 && doc.content == null && !pendingList.contains(doc)
                        && !TextUtils.isEmpty(doc.docId)) {
                    NewsItem doc2 = NewsDatabase.getDocContent(doc.docId);
                    if (doc2 != null && !TextUtils.isEmpty(doc2.content)) {
                        doc.content = doc2.content;
                    } else {
                        docs[count] = doc.docId;
                        pendingList.add(doc);
                        count++;
                    }
                }
            }
        } else {
            // The backward scan stops before slot 0 is passed. From index 2, end is max(-2, -1) =
            // -1, so it checks 1 and then 0.
            int end = Math.max(index - 4, -1);
            for (int i = index - 1; i > end; i--) {
                NewsItem doc = (NewsItem) pageItems.get(i).data;
                if (doc.type2 == 0 && doc.content == null && !pendingList.contains(doc)) {
                    NewsItem doc2 = NewsDatabase.getDocContent(doc.docId);
                    if (doc2 != null && !TextUtils.isEmpty(doc2.content)) {
                        doc.content = doc2.content;
                    } else {
                        docs[count] = doc.docId;
                        pendingList.add(doc);
                        count++;
                    }
                }
            }
        }

        // Null means nothing needs fetching, and prefetchNeighbors then sends no request.
        return count == 0 ? null : docs;
    }

    /**
     * Requires a non-null newsItem. The comment count is hidden at zero or below, and the like
     * button follows isLiked.
     */
    private void updateCommentAndLikeViews() {
        if (newsItem.commentCount > 0) {
            commentCountView.setText(String.valueOf(newsItem.commentCount));
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.GONE);
        }

        updateLikeButton(likeButton, newsItem.isLiked);
    }

    /**
     * Shows the swipe-back overlay once. The flag is set in the application and in preferences
     * before the view is added, so a failed add is not retried. The overlay fills the screen
     * without taking focus, and a click on it removes it.
     */
    private void showSwipeBackTip() {
        if (!tipShown) {
            tipShown = true;
            HipuApplication.getInstance().swipeBackTip = true;
            PrefsStore.putBoolean("tip_swipeback", true);

            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.gravity = Gravity.TOP;  // 调整悬浮窗口位置
            windowParams.x = 0;
            windowParams.y = 0;
            // 新建悬浮窗控件,设置大小
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // 不能抢占聚焦点
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.windowAnimations = 0;
            // 使用inflater获取悬浮窗口View
            swipeBackTipView = LayoutInflater.from(this).inflate(R.layout.tip_swipeback, null);
            swipeBackTipView.setOnClickListener(new NewsRemoveViewClickListener(this));
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            try {
                // A BadTokenException from addView is swallowed, leaving swipeBackTipView set;
                // onDestroy's removeView is also wrapped in a try.
                windowManager.addView(swipeBackTipView, windowParams);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Builds the question popup from the session's readState and clears that state so it shows
     * once. It is shown at the top of the page and dismissed by a task posted ten seconds later.
     */
    private void showQuestionPopup() {
        if (isFinishing())
            return;

        if (questionPopup != null) {
            questionPopup.dismiss();
            questionPopup = null;
        }
        StyledDescription state = SessionManager.getInstance().readState;
        SessionManager.getInstance().readState = null;

        // The height is 103 dp converted with the display density; a density of 2 gives 206
        // pixels. The width matches the visible frame of the content layout.
        int height = (int) (103 * HipuApplication.getInstance().getDisplayMetrics2().density);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        questionView = inflater.inflate(R.layout.channel_question_layout, null);
        Rect outsideRec = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(outsideRec);
        questionPopup = new PopupWindow(questionView, outsideRec.width(), height);

        questionPopup.setAnimationStyle(R.style.PopupAnimation);
        questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.question_bg));
        questionPopup.setFocusable(false);
        questionPopup.setTouchable(true);
        questionPopup.setOutsideTouchable(false);

        ((TextView) questionView.findViewById(R.id.txtQuestion)).setText(RichTextHelper.buildSpannable(state));
        ((ImageButton) questionView.findViewById(R.id.btnClose)).setOnClickListener(
                new NewsDeleteClickListener(this));
        ((Button) questionView.findViewById(R.id.btnOk)).setOnClickListener(
                new NewsConfirmClickListener(this));

        // questionDocId takes the state's token and questionStatus resets to "ignore" before the
        // popup appears.
        questionDocId = state.token;
        questionStatus = "ignore";
        questionPopup.setOnDismissListener(dismissListener);

        Rect outRect1 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        // Offsets the popup one pixel below the top of the window's visible frame, which lies
        // below any status bar.
        int startY = outRect1.top;
        try {
            questionPopup.showAtLocation(contentLayout, Gravity.TOP, 0, startY + 1);
            contentLayout.postDelayed(new NewsDismissTask(this), 10 * 1000);
        } catch (WindowManager.BadTokenException e) {
            // If the window token is no longer valid, the popup reference is dropped and no
            // dismiss task is posted. The show event is still logged.
            questionPopup = null;
        }
        ActionReporter.logActionEvent(this, "showQuestion", "newsListView");
    }

    /**
     * Preloads the article image into memory only when the device is connected and the cached file
     * for size class 3 is missing. The task has no callback, so nothing is told when it finishes.
     */
    private void prefetchNewsImages() {
        if (newsItem != null && !TextUtils.isEmpty(newsItem.image) && NetworkUtils.isConnected()) {
            String fileName = StorageUtil.getImageFileName(newsItem.image, 3);
            if (!ImageCache.exists(fileName)) {
                ImageLoadParams params = new ImageLoadParams(newsItem.image, 3);
                params.inMemory = true;
                ImageLoadTask task = new ImageLoadTask(null);
                task.setParams(params, false);
                task.dispatch();
            }
        }
    }

    /**
     * Makes a single read call into a 10240-character buffer, so at most that many characters are
     * taken. An empty asset gives -1, which makes copyValueOf throw, so the exception is caught
     * and the template stays null.
     */
    private void loadHtmlTemplate() {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("main.html"));
            char[] buf = new char[10240];
            int readLen = inputReader.read(buf);
            inputReader.close();
            htmlTemplate = String.copyValueOf(buf, 0, readLen);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        if (htmlTemplate == null)
            return;
        // In night mode the template's light background rule is replaced with a dark colour by
        // plain text substitution.
        if (nightMode2) {
            htmlTemplate = htmlTemplate.replace("background:#f1f1f1", "background:#272a2f");
        }
    }

    /**
     * Sends the chosen dislike option, marks docId as deleted in the session, logs the deletion
     * and closes the activity. The network toast does not stop the request from being sent.
     */
    public void submitDislikeOption(int option) {
        if (!HipuApplication.getInstance().isNetworkConnected()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        DislikeNewsAPI rq = new DislikeNewsAPI(null);
        rq.reportDislike(docId, channelId, sourceType, option, true, null);
        addViewRef(rq);
        rq.dispatch();
        SessionManager.getInstance().addDeletedDoc(docId);
        ActionReporter.logDeleteNews(this, docId, channelId, "newsContentView", option,
                newsItem != null ? newsItem.meta : null);

        if (sourceType == 10
                || sourceType == 6) {
            this.onBackPressed();
        } else {
            // For types other than 10 and 6, the position goes into the session's selectedIndex,
            // docId into the application's pendingInfo, and the recommend record is deleted before
            // leaving.
            SessionManager.getInstance().selectedIndex = index;
            HipuApplication.getInstance().pendingInfo = docId;
            NewsDatabase.deleteRecommendRecord(docId);
            this.onBackPressed();
        }
    }

    /**
     * Replaces newsList with the loader's list and rebuilds pageItems. index is left unchanged, so
     * it keeps pointing at the same position in the rebuilt list.
     */
    @Override
    public void onFetchCompleted(int errorCode, boolean hasMore, int offset) {
        newsList = newsListLoader.getNewsList();
        pageItems = NewsListView.toListItems(newsList);
    }

    /**
     * Requests only the current docId. Source type 6 passes false for both flags and the other
     * types pass true.
     */
    public void requestContent() {
        ContentAPI v2 = new ContentAPI(requestListener);
        if (sourceType == 6)
            v2.requestContents(new String[]{docId}, false, false);
        else
            v2.requestContents(new String[]{docId}, true, true);
        v2.dispatch();
    }

    @Override
    public void onSwipeRight() {
        this.onBackPressed();
    }

    /**
     * Before moving on, it finishes reading on the outgoing page and logs the accumulated read
     * time for the article being left. It then switches docId and newsItem, animates the switcher
     * and shows the new article.
     */
    @Override
    public void onSwipeLeft() {
        if (this.newsItem != null && contentLayout != null) {
            contentLayout.finishReading();
        }

        Logger.debug(TAG, "current index:" + index);
        NewsItem nextPage = findNextPage();
        // findNextPage returns null at the end of the list, so only a notice is shown, but index
        // has already moved to the list size.
        if (nextPage == null) {
            Toast.makeText(this, R.string.last_page_notice, Toast.LENGTH_SHORT).show();
        } else {
            // The interval since startTime is added, logged with the outgoing docId, and then both
            // counters restart for the new article.
            long now = System.currentTimeMillis();
            RealTimeLogAPI v2 = new RealTimeLogAPI(null);
            readTime = readTime + (now - startTime);
            String token = this.newsItem != null ? this.newsItem.meta : null;
            v2.logDocClick(docId, channelId, "contentView", token, readTime);
            v2.dispatch();
            startTime = now;
            readTime = 0;

            docId = nextPage.docId;
            isForward = true;
            NewsItem lastNews = this.newsItem;
            this.newsItem = nextPage;

            // Resets the outgoing page before showNext, because showCurrentNews re-reads
            // contentLayout from the switcher.
            contentLayout.reset();

            NewsContentLayout nextView = (NewsContentLayout) viewSwitcher.getNextView();
            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
            viewSwitcher.showNext();

            showCurrentNews();
            // Asks the loader for more when fewer than ten items remain. With 30 items, index 21
            // is greater than 20 and triggers a fetch, while index 20 does not.
            if (index > newsList.size() - 10 && newsListLoader != null
                    && !newsListLoader.hasNoMore()) {
                newsListLoader.fetchNextPage();
            }

            reportCurrentNews();
            // Resets the reporter's counters for the new article, as onCreate does for the first
            // one.
            StatsReporter.init();
        }
    }

    /**
     * Handles three results. Share routes to a platform, an internal report or a generic share.
     * The dislike dialog's option is submitted. The font dialog re-renders the article or rebuilds
     * the activity for a night-mode change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_CALLBACK) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Logger.warn(TAG, "user didn't pick any app for share");
                    return;
                }
                // The quick picker names its platform: Weibo is written here, "more" opens every app
                SharePlatform platform = SharePlatform.fromKey(data.getStringExtra("name"));
                // Both Weibo platforms open the edit screen with the current item and a target of
                // 0 or 2.
                if (platform == SharePlatform.WEIBO || platform == SharePlatform.TENCENT_WEIBO) {
                    startActivity(new Intent(this, WeiboEditActivity.class).putExtra("newsData", newsItem)
                            .putExtra("target", platform == SharePlatform.WEIBO ? 0 : 2));
                    return;
                } else if (platform == SharePlatform.MORE) {
                    // Reuses SHARE_CALLBACK, so the full app picker's choice comes back into this
                    // same branch.
                    startActivityForResult(new Intent(this, ShareAppPicker.class), SHARE_CALLBACK);
                    return;
                }
                String appPackage = data.getStringExtra("package");
                String appClass = data.getStringExtra("activity");
                // the picker's report cell (internal testers) reports this article's issues
                if ("hipu_report".equals(appClass)) {
                    startActivity(new Intent(this, InternalReportActivity.class).putExtra("docid", docId));
                    return;
                }
                try {
                    ShareHelper.share(this, newsItem, channelId, appPackage, appClass);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 201
                && resultCode == RESULT_OK) {
            if (data != null) {
                int option = data.getIntExtra("option", -1);
                // Only positive options are submitted. Option 1 gets the dislike tip and every
                // other option gets the thanks tip.
                if (option > 0) {
                    submitDislikeOption(option);

                    if (option == 1)
                        ToastUtil.showToast(this, R.string.feedback_dislike_tip);
                    else
                        ToastUtil.showToast(this, R.string.feedback_thanks_tip);
                }
            }
        } else if (requestCode == FONTSIZE_CALLBACK && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getIntExtra("fontSizeChanged", 0) == 1) {
                    showCurrentNews();
                } else if (data.getIntExtra("nightModeChanged", 0) == 1) {
                    // Above API 10 the activity is recreated in place. Older systems restart it
                    // with the same extras, and the list goes through newsListCache because
                    // onCreate reads it from there.
                    if (Build.VERSION.SDK_INT > 10) {
                        recreate();
                    } else {
                        Intent intent = new Intent(this, NewsActivity.class);
                        intent.putExtra(EXTRA_DOCID, docId);
                        intent.putExtra(EXTRA_INDEX, index);
                        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
                        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
                        intent.putExtra(EXTRA_KEYWORDS, keywords);
                        intent.putExtra(EXTRA_SOURCE_NAME, sourceName);
                        SessionManager.getInstance().newsListCache = newsList;
                        this.startActivity(intent);
                        this.finish();
                    }
                }
            }
        }
    }

    public void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * For types 10 and 11 on API 11 and above, it returns to another task of this package or opens
     * home in a fresh task. Other types hand index to the session and clear the list cache. Every
     * path except the home launch then closes normally and logs the read time.
     */
    @Override
    @TargetApi(11)
    public void onBackPressed() {
        if ((sourceType == 10 || sourceType == 11) && Build.VERSION.SDK_INT > 10) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Takes up to 100 running tasks. The first one from this package is chosen, unless its
            // base is NewsActivity with at most one activity, in which case it is skipped.
            List<RunningTaskInfo> tasks = am.getRunningTasks(100);
            if (tasks != null) {
                RunningTaskInfo taskToFocus = null;
                for (RunningTaskInfo task : tasks) {
                    String pkgName = task.baseActivity.getPackageName();
                    String className = task.baseActivity.getClassName();
                    if (pkgName != null && pkgName.equals("com.wellatro.nanshen")) {
                        if (className.endsWith("NewsActivity")) {
                            if (task.numActivities <= 1) {
                                taskToFocus = null;
                                continue;
                            }
                        }
                        taskToFocus = task;
                        break;
                    }
                }

                if (taskToFocus != null) {
                    am.moveTaskToFront(taskToFocus.id, 0);
                } else {
                    // With no task to return to, home starts in a cleared new task and the method
                    // returns before any close logging.
                    Intent intent = new Intent(this, SidebarHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    String uuid = java.util.UUID.randomUUID().toString();
                    HipuApplication.getInstance().pushUrl(uuid);
                    intent.putExtra("uuid", uuid);
                    startActivity(intent);
                    this.finish();
                    return;
                }
            }
        } else {
            // readCount takes index only on this path, and the list cache is cleared so a later
            // launch does not pick up this list.
            SessionManager.getInstance().readCount = index;
            SessionManager.getInstance().newsListCache = null;
        }
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.slide_out_right);
        ActionReporter.logPvidEvent(this, "closeNewsContentUI", "action", "backKey");
        RealTimeLogAPI v2 = new RealTimeLogAPI(null);
        long now = System.currentTimeMillis();
        readTime = readTime + (now - startTime);
        String token = this.newsItem != null ? this.newsItem.meta : null;
        v2.logDocClick(docId, channelId, "contentView", token, readTime);
        v2.dispatch();
    }

    /**
     * Opens comments only when an item is loaded. The item goes in the intent and a fresh uuid is
     * pushed to the application first.
     */
    public void onCommentClicked(View view) {
        Intent intent = new Intent(this, NewsCommentsListActivity.class);
        if (newsItem != null) {
            intent.putExtra(EXTRA_NEWS, newsItem);
            String uuid = java.util.UUID.randomUUID().toString();
            HipuApplication.getInstance().pushUrl(uuid);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            ActionReporter.logReadComment(this, docId, channelId, keywords);
        }
    }

    /**
     * Chooses the layout by night mode and makes sure an account exists. The template is loaded
     * before any article is bound, since setNewsData takes it. The activity then restores from
     * saved state, a browser link or the launch intent. Finally it creates the list loader, shows
     * the article for non-push types and offers the swipe tip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode2 = HipuApplication.getInstance().nightMode;
        if (nightMode2)
            setContentView(R.layout.news_view_layout_night);
        else
            setContentView(R.layout.news_view_layout);

        tipShown = HipuApplication.getInstance().swipeBackTip;
        Account2 account = SessionManager.getInstance().getAccount();
        // A missing account or a negative userId triggers account creation before anything is
        // loaded.
        if (account == null || account.userId < 0) {
            HipuApplication.createAccount(this);
        }
        StatsReporter.init();

        loadHtmlTemplate();
        viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.setFactory(new NewsContentViewFactory(this));
        viewSwitcher.setOnSwipingListener(this);
        commentCountView = (TextView) findViewById(R.id.text_comment);
        likeButton = (ImageButton) findViewById(R.id.button_like);
        deleteButton = (ImageButton) findViewById(R.id.button_delete);

        if (savedInstanceState != null) {
            docId = savedInstanceState.getString(EXTRA_DOCID);
            newsItem = (NewsItem) savedInstanceState.getSerializable(EXTRA_NEWS);
            index = savedInstanceState.getInt(EXTRA_INDEX, 0);
            Logger.debug(TAG, "initial index = " + index);
            sourceType = savedInstanceState.getInt(EXTRA_SOURCE_TYPE, -1);
            channelId = savedInstanceState.getString(EXTRA_CHANNEL_ID);
            keywords = savedInstanceState.getString(EXTRA_KEYWORDS);
            sourceName = savedInstanceState.getString(EXTRA_SOURCE_NAME);
            params = savedInstanceState.getBundle("params");
            try {
                Serializable extra = savedInstanceState.getSerializable(EXTRA_NEWS_LIST);
                // The list is restored only if it comes back as a LinkedList. An exception while
                // reading it leaves an empty list.
                if (extra != null && extra instanceof LinkedList) {
                    newsList = (LinkedList<NewsItem>) extra;
                }
            } catch (Exception e) {
                newsList = new LinkedList<NewsItem>();
            }
            pageItems = NewsListView.toListItems(newsList);
            showCurrentNews();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals(Intent.ACTION_VIEW)) {
                    Uri data = intent.getData();
                    // A VIEW intent without data returns before the loader is created and before
                    // the tip or page event.
                    if (data == null)
                        return;
                    docId = data.getQueryParameter(EXTRA_DOCID);
                    Logger.debug(TAG, "browser open app, docid = " + docId);
                    if (docId == null) {
                        this.finish();
                        return;
                    }
                    tipShown = true;
                    // Articles opened from a browser become type 11 and never show the swipe tip.
                    // Their content comes from fetchNewsDetail.
                    sourceType = 11;
                    fetchNewsDetail();
                    PrefsStore.putBoolean("Network_Connection_Warning", true);
                    ActionReporter.logSimpleEvent(this, "open_news_from_browser");
                } else {
                    docId = getIntent().getStringExtra(EXTRA_DOCID);
                    Logger.debug(TAG, "docid=" + docId);
                    index = getIntent().getIntExtra(EXTRA_INDEX, 0);
                    Logger.debug(TAG, "initial index = " + index);
                    sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, -1);
                    channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
                    if (sourceType == 1) {
                        reportChannelId = "-999";
                    } else if (sourceType == 4) {
                        reportChannelId = "-998";
                    } else {
                        reportChannelId = channelId;
                    }
                    keywords = getIntent().getStringExtra(EXTRA_KEYWORDS);
                    sourceName = getIntent().getStringExtra(EXTRA_SOURCE_NAME);
                    params = getIntent().getBundleExtra("params");
                    refineView = getIntent().getBooleanExtra("refineView", false);
                    // The session's list cache is used once and then cleared, so the next launch
                    // without a fresh cache has no list to swipe.
                    newsList = SessionManager.getInstance().newsListCache;
                    pageItems = NewsListView.toListItems(newsList);
                    SessionManager.getInstance().newsListCache = null;

                    notifyId = getIntent().getIntExtra(EXTRA_NOTIFY_ID, -1);

                    // Push articles are loaded here, which is why the showCurrentNews call below
                    // skips type 10.
                    if (sourceType == 10) {
                        handlePushNews();
                    }
                }// end action
            } else {
                finish();
                return;
            }
        }// end else

        // The factory picks a loader from the source type and params and may return null. When
        // present, it shares newsList and reports back to this activity.
        newsListLoader = NewsFetcherFactory.create(sourceType, params);
        if (newsListLoader != null) {
            newsListLoader.setListenerAndList(this, newsList);
        }

        if (sourceType != 10) {
            showCurrentNews();
        }

        showSwipeBackTip();
        ActionReporter.logSimpleEvent(this, "PageNewsActivity");
    }

    /**
     * Opens the dislike option dialog with request code 201 when an article is loaded. The chosen
     * option comes back through onActivityResult.
     */
    public void onDeleteClicked(View view) {
        if (newsItem != null) {
            Intent intent = new Intent(this, DislikeOptionDialog.class);
            String uuid = java.util.UUID.randomUUID().toString();
            HipuApplication.getInstance().pushUrl(uuid);
            intent.putExtra("uuid", uuid);
            intent.putExtra("docId", docId);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 201);
            ActionReporter.logSimpleEvent(this, "clickDislikeInDoc");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the overlay views and ignores errors from views that were never added or are
        // already gone, then finishes reading on the current page.
        if (swipeBackTipView != null) {
            try {
                windowManager.removeView(swipeBackTipView);
            } catch (Exception e) {
            }
            swipeBackTipView = null;
        }
        if (questionPopup != null) {
            questionPopup.dismiss();
            questionPopup = null;
        }
        if (maskView != null) {
            try {
                windowManager.removeView(maskView);
            } catch (Exception e) {
            }
            maskView = null;
        }

        if (this.newsItem != null && contentLayout != null) {
            contentLayout.finishReading();
            contentLayout.reset();
        }

    }

    public void onFavoriteClicked(View view) {

    }

    /**
     * Removes any mask overlay, sends the like toggle and then flips the local state at once.
     * handleLikeResponse reverts the flip if the request fails. A like adds the item to the
     * recommend store and the session total; an unlike removes it and decrements both.
     */
    public void onLikeClicked(View view) {
        if (maskView != null) {
            try {
                windowManager.removeView(maskView);
            } catch (Exception e) {
            }
            maskView = null;
        }
        LikeNewsAPI rq = new LikeNewsAPI(requestListener);
        rq.requestLikeNews(docId, channelId, sourceType, true, null);
        addViewRef(rq);
        rq.dispatch();

        if (newsItem != null) {
            if (newsItem.isLiked) {
                updateLikeButton(likeButton, false);
                ActionReporter.logDisLikeNews(this, docId, channelId,
                        "newsContentView",
                        newsItem != null ? newsItem.meta : null);
                newsItem.isLiked = false;
                newsItem.likeCount--;
                NewsDatabase.deleteRecommendDoc(docId);
                SessionManager.getInstance().recommendTotal--;
            } else {
                ActionReporter.logLikeNews(this, docId, channelId,
                        "newsContentView",
                        newsItem != null ? newsItem.meta : null);
                newsItem.isLiked = true;
                newsItem.likeCount++;
                NewsDatabase.insertRecommendDoc(newsItem);
                SessionManager.getInstance().recommendTotal++;
                ToastUtil.showToast(this, R.string.feedback_like_tip);
            }
            updateLikeButton(likeButton, newsItem.isLiked);
            // The count is clamped at zero, so unliking an item that showed 0 likes leaves it at
            // 0.
            if (newsItem.likeCount < 0)
                newsItem.likeCount = 0;
        }
    }

    /**
     * The font dialog's result comes back as FONTSIZE_CALLBACK and may re-render or rebuild the
     * activity.
     */
    public void onMoreClicked(View view) {
        Intent intent = new Intent(this, FontOptionDialog.class);
        startActivityForResult(intent, FONTSIZE_CALLBACK);
    }

    /**
     * A browsable VIEW intent loads the linked article as type 11. Any other intent reads push
     * extras, drops the list and the loader so there is nothing to swipe through, and loads the
     * article only for type 10.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "** news activity onNewIntent called");
        // getCategories() may be null.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
            Logger.debug(TAG, "on NewIntent called");
            Uri data = intent.getData();
            docId = data.getQueryParameter(EXTRA_DOCID);
            if (docId == null) {
                this.finish();
            } else {
                sourceType = 11;
                fetchNewsDetail();
            }
        } else {
            Logger.debug(TAG, "new activity get push news");
            docId = intent.getStringExtra(EXTRA_DOCID);
            index = intent.getIntExtra(EXTRA_INDEX, 0);
            sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, -1);
            channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            keywords = intent.getStringExtra(EXTRA_KEYWORDS);
            sourceName = intent.getStringExtra(EXTRA_SOURCE_NAME);
            newsList = null;

            notifyId = intent.getIntExtra(EXTRA_NOTIFY_ID, -1);
            newsListLoader = null;

            Logger.debug(TAG, "going to handlePushNews");
            if (sourceType == 10) {
                handlePushNews();
            }
            ActionReporter.logClickDoc(this, docId, null, null, "push", null, null, null, null);
        }
    }

    /**
     * Adds the time since the last resume, so time spent away is not counted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        readTime = readTime + (now - startTime);
    }

    /**
     * Hides the mask, starts a new read interval and, on API 11 and above, recreates the activity
     * if night mode changed while it was in the background.
     */
    @TargetApi(11)
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.mask).setVisibility(View.GONE);
        startTime = System.currentTimeMillis();

        if (HipuApplication.getInstance().nightMode != nightMode2 && Build.VERSION.SDK_INT > 10) {
            nightMode2 = !nightMode2;
            recreate();
        }
    }

    /**
     * Saves the fields onCreate restores from a bundle, including the whole list, so swiping still
     * works after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_DOCID, docId);
        outState.putString(EXTRA_SOURCE_NAME, sourceName);
        outState.putString(EXTRA_CHANNEL_ID, channelId);
        outState.putString(EXTRA_KEYWORDS, keywords);
        outState.putInt(EXTRA_SOURCE_TYPE, sourceType);
        outState.putInt(EXTRA_INDEX, index);
        outState.putSerializable(EXTRA_NEWS, newsItem);
        outState.putSerializable(EXTRA_NEWS_LIST, newsList);
        outState.putBundle("params", params);
    }

    /**
     * Opens the share picker sliding up from the bottom. Its choice comes back under
     * SHARE_CALLBACK.
     */
    public void onShareClicked(View view) {
        Intent intent = new Intent(this, ShareAppActivity.class);
        String uuid = java.util.UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("showShareContent", true);
        startActivityForResult(intent, SHARE_CALLBACK);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
    }

    /**
     * Loader for further pages. onCreate creates it, onSwipeLeft uses it, and onNewIntent sets it
     * to null.
     */
    NewsFetcher newsListLoader = null;
    /**
     * Id of the article on screen. Every response handler compares incoming ids against it to
     * decide between the current article and its neighbours.
     */
    String docId = null;
    TextView commentCountView = null;
    ImageButton likeButton = null;
    ImageButton deleteButton = null;
    boolean newsFlag = false;
    Bundle params = null;

    public SwipableViewSwitcher viewSwitcher = null;
    /**
     * Passes content and like results back into this activity.
     */
    RequestCallback requestListener = new NewsResponseListener(this);
}
