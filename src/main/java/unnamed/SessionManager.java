package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatro.nanshen.HipuApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A process-wide singleton that holds session state: the current Account2, the cookie, per-user
 * ChannelManager entries, three channel lists, recent channels, several news lists and the hashes
 * of deleted document ids. initData loads these from preferences and files, and saveAll writes the
 * account, channels, deleted-doc list and recommend total back. logout deletes stored data and
 * then calls reset, which replaces the singleton and saves its defaults. Many methods go through
 * getInstance(), so they act on the current singleton. Locks are used only when creating the
 * instance, in addRecentEntry and when getAccount creates an account.
 */
public class SessionManager
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SessionManager instance = null;

    private final static String TAG = SessionManager.class.getSimpleName();
    public boolean isLoaded = false;
    public boolean isBusy = false;
    public boolean isChanged = false;
    public long lastTime = 0;
    public StyledDescription readState = null;
    public int recommendTotal = 0;
    public boolean isRecommendLoaded = false;
    public ChannelDirectory userDataStore = null;
    public LinkedList newsListCache = null;
    public LinkedList bestNewsList = null;
    public LinkedList docList = null;
    public LinkedList otherNewsList = null;
    public LinkedList hotNewsList = null;

    Account2 account = null;
    public LinkedList readList = new LinkedList();
    /**
     * Holds Integer hash codes of document ids, not the ids; addDeletedDoc keeps the size between
     * 101 and 200 once it has reached 200.
     */
    public ArrayList deletedDocIds = new ArrayList(200);
    public int readCount = 0;
    public int selectedIndex = -1;
    String cookie = null;
    int retryCount = 0;
    List userDataList = new LinkedList();
    public LinkedList firstEntries = new LinkedList();
    public LinkedList secondEntries = new LinkedList();
    public LinkedList thirdEntries;
    LinkedList recentEntries;
    public LinkedList tempList;
    private SessionManager()
    {
        newsListCache = null;
        tempList = new LinkedList();
    }

    public static SessionManager getInstance()
    {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties each channel's article list but keeps the channels; channels with no list are
     * skipped.
     */
    private void clearEntries(LinkedList linkedlist)
    {
        if (linkedlist == null)
            return;

        for (Iterator iterator2 = linkedlist.iterator(); iterator2.hasNext();) {
            Channel entry = (Channel) iterator2.next();
            if (entry.articles == null)
                continue;

            entry.articles.clear();
        }

    }

    /**
     * The new instance has no account, so saveAll makes getAccount create a default one and saves
     * it over the stored account. saveUserData then stores a ChannelManager with userId -1, and an
     * empty deleted-doc list and recommend_total 0 are written.
     */
    public static void reset()
    {
        instance = null;
        instance = new SessionManager();
        instance.saveAll(false);
    }

    //把缓存中的所有列表都清空
    private void clearCaches()
    {
        userDataList.clear();
        clearEntries(firstEntries);
        clearEntries(secondEntries);
        bestNewsList = null;
        hotNewsList = null;
        thirdEntries = null;
        otherNewsList = null;
        tempList = null;
        newsListCache = null;
        recentEntries = null;
        if (docList != null)
            docList.clear();
        docList = null;
        userDataStore = null;
    }

    //将cookie存储到sharepreference里
    private void saveCookie()
    {
        SharedPreferences.Editor editor = HipuApplication.getInstance().getSharedPreferences("cookie", 0).edit();
        editor.putString("cookie", cookie);
        // Also records the save time in milliseconds under "last_login".
        editor.putLong("last_login", (new Date()).getTime());
        editor.commit();
    }

    //从sharepreference里将cookie加载到内存
    private void loadCookie()
    {
        SharedPreferences sharedpreferences = HipuApplication.getInstance().getSharedPreferences("cookie", 0);
        cookie = sharedpreferences.getString("cookie", null);
    }

    /**
     * Searches firstEntries, then secondEntries, then thirdEntries, and returns the first channel
     * whose id equals the argument. Any of these lists that is null is replaced by an empty one.
     */
    public Channel findEntry(String id)
    {
        Channel entry = null;
        if (firstEntries == null) {
            firstEntries = new LinkedList();
        } else {
            Iterator iterator = firstEntries.iterator();
            while (iterator.hasNext()) {
                entry = (Channel) iterator.next();
                if (entry.channelId != null && entry.channelId.equals(id))
                    return entry;
            }
        }

        if (secondEntries == null) {
            secondEntries = new LinkedList();
        } else {
            Iterator iterator1 = secondEntries.iterator();
            while (iterator1.hasNext()) {
                entry = (Channel) iterator1.next();
                if (entry.channelId != null && entry.channelId.equals(id))
                    return entry;
            }
        }

        if (thirdEntries == null) {
            thirdEntries = new LinkedList();
        } else {
            Iterator iterator2 = thirdEntries.iterator();
            while (iterator2.hasNext()) {
                entry = (Channel) iterator2.next();
                if (entry.channelId != null && entry.channelId.equals(id))
                    return entry;
            }
        }

        return null;
    }

    /**
     * get user channel by user id
     * @param value  user id, if negative return null
     * @return ChannelManager
     */
    public ChannelManager getUserData(int value)
    {
        if (value < 0)
            return null;
        ChannelManager userdata = null;
        Iterator iterator = userDataList.iterator();
        while (iterator.hasNext()){
           userdata = (ChannelManager) iterator.next();
           if (userdata != null && userdata.userId == value)
               return userdata;
        }
        userdata = new ChannelManager();
        userdata.userId = value;
        userDataList.add(userdata);
        return userdata;
    }

    /**
     * Keeps at most 5 channels with distinct ids. Adding a sixth removes the oldest, so the size
     * stays 5, and the removed channel loses its articles if its newsCount is 0. Channels with an
     * empty id and duplicates are ignored.
     */
    public void addRecentEntry(Channel Channel)
    {
        if (recentEntries == null)
            recentEntries = new LinkedList();
        if (TextUtils.isEmpty(Channel.channelId))
            return;
        // Locks the singleton rather than this, which are the same object unless reset has
        // replaced the instance.
        synchronized (instance) {
            boolean flag = false;
            Iterator iterator = recentEntries.iterator();
            while (iterator.hasNext())
                if (((Channel) iterator.next()).channelId.equals(Channel.channelId)) {
                    flag = true;
                    break;
                }
            if (flag)
                return;
            if (recentEntries.size() >= 5) {
                Channel Channel1 = (Channel) recentEntries.removeFirst();
                if (Channel1.newsCount == 0)
                    Channel1.articles = null;
                recentEntries.add(Channel);
            } else {
                recentEntries.add(Channel);
            }
        }
    }

    /**
     * A null argument is replaced by a default account, so account is non-null afterwards.
     */
    public void setAccount(Account2 account)
    {
        if (account == null) {
            this.account = new Account2();
        } else {
            this.account = account;
        }
    }

    public void updateUserData(ChannelManager channelmanager)
    {
        if (channelmanager == null)
            return;
        // Drops null slots on the way, with i-- so the element shifted into slot i is checked too.
        // Removes the first entry with the same userId, and the new entry is appended at the end.
        for (int i = 0; i < userDataList.size(); i++) {
            if (userDataList.get(i) == null) {
                userDataList.remove(i);
                i--;
                continue;
            }
            if (((ChannelManager) userDataList.get(i)).userId != channelmanager.userId)
                continue;
            userDataList.remove(i);
            break;
        }

        userDataList.add(channelmanager);
    }

    /**
     * Order matters: the account is written before the channel data, and the caches are cleared
     * only once all is saved.
     */
    public void saveAll(boolean clearCache)
    {
        // getAccount creates a default account if none is set, so there is always an account to
        // save.
        getAccount().save();
        saveUserData();
        saveDeletedDocList();
        PrefsStore.putInt("recommend_total", recommendTotal);
        if (clearCache)
            clearCaches();
    }

    /**
     * A null array is ignored, so any previously saved file stays.
     */
    public void saveRecommendedApps(FriendApp[] apps) {
        if(apps != null) {
            ObjectFileStore.save(apps, StorageUtil.getInternalFilesDir() + "/recommendedApp");
        }
    }

    /**
     * An empty id gives null; entries whose channelId is null are skipped.
     */
    public Channel findRecentEntry(String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            if (recentEntries == null) {
                recentEntries = new LinkedList();
            }

            Iterator iterator = recentEntries.iterator();

            Channel entry;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                entry = (Channel)iterator.next();
            } while(entry.channelId == null || !entry.channelId.equals(channelId));

            return entry;
        }
        return null;
    }

    public void initData()
    {
        account = Account2.load();
        loadCookie();
        // userDataList is replaced before loadUserData, so the stored ChannelManager becomes its
        // only entry.
        userDataList = new LinkedList();
        loadBestNewsList();
        loadUserData();
        if (readList == null)
            readList = new LinkedList();
        loadDeletedDocList();
        // The field starts as a list, so this fallback only runs if it was set to null and nothing
        // was loaded.
        if (deletedDocIds == null) {
            deletedDocIds = new ArrayList(600);
        }
        isLoaded = false;
        isBusy = false;
        isChanged = false;
        newsListCache = null;
        otherNewsList = null;
        docList = null;
        hotNewsList = null;
        readCount = 0;
        recentEntries = new LinkedList();
        recommendTotal = PrefsStore.getInt("recommend_total", 0);
        tempList = new LinkedList();

        // Done last, after the fields above are reset.
        userDataStore = ChannelDirectory.loadCached();
    }

    /**
     * Lookup order is recent channels, then the current user's ChannelManager if it contains the
     * id, then the three entry lists.
     */
    public Channel findAnyEntry(String channelId)
    {
        Channel channel = findRecentEntry(channelId);
        if (channel == null) {
            ChannelManager channelManager = getCurrentUserData();
            if (channelManager != null && channelManager.containsId(channelId))
                channel = channelManager.findById(channelId);
            else
                channel = getInstance().findEntry(channelId);
        }
        return channel;
    }
    
    /**
     * getAccount never returns null here. For a negative userId, getUserData gives null and a new
     * ChannelManager is built. updateUserData replaces any earlier entry with that id, so repeated
     * calls still leave one entry for it.
     */
    public ChannelManager getCurrentUserData() {
        ChannelManager channelManager = null;
        Account2 account2 = getInstance().getAccount();
        if(account2 != null) {
            channelManager = getUserData(getInstance().account.userId);
            if(channelManager == null) {
                channelManager = new ChannelManager();
                channelManager.userId = account2.userId;
                getInstance().updateUserData(channelManager);
            }
        }
        return channelManager;
    }

    /**
     * Deletes the user-id directory, the stored best-news file and the recommended docs in the
     * database, and empties the in-memory lists. The account and cookie are kept.
     */
    public void clearData()
    {
        StorageUtil.deleteInternalPath(String.valueOf(account.userId));
        String path = StorageUtil.getInternalFilesDir() + "/bestNewsList";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        if (bestNewsList != null) {
            bestNewsList.clear();
        }
        newsListCache = null;
        if (userDataList != null) {
            userDataList.clear();
        }
        if (firstEntries != null) {
            firstEntries.clear();
        }
        if (secondEntries != null) {
            secondEntries.clear();
        }
        if (thirdEntries != null) {
            thirdEntries.clear();
        }
        if (tempList != null) {
            tempList.clear();
        }
        if (newsListCache != null) {
            newsListCache.clear();
        }
        if (bestNewsList != null) {
            bestNewsList.clear();
        }
        if (docList != null) {
            docList.clear();
        }
        if (otherNewsList != null) {
            otherNewsList.clear();
        }
        if (hotNewsList != null) {
            hotNewsList.clear();
        }
        userDataStore = null;
        recommendTotal = 0;
        NewsDatabase.clearRecommendDocs();
    }

    public void setCookie(String value)
    {
        // Writes preferences only when the value changes. While cookie is null every call writes,
        // including a call with null.
        if (cookie == null || !cookie.equals(value)) {
            cookie = value;
            saveCookie();
        }
    }

    public void addDeletedDoc(String docId) {
        if (deletedDocIds == null) {
            deletedDocIds = new ArrayList(200);
        }
        // At 200 entries the oldest 100 are removed before the add. For example, 200 entries drop
        // to 100 and the add makes 101.
        if (deletedDocIds.size() > 199) {
            for (int i = 0; i < 100; i++) {
                deletedDocIds.remove(0);
            }
        }
        deletedDocIds.add(Integer.valueOf(docId.hashCode()));
    }

    public void saveBestNewsList() {
        // A null list writes nothing, so any earlier file stays.
        if (bestNewsList != null) {
            String path = StorageUtil.getInternalFilesDir() + "/bestNewsList";
            ObjectFileStore.save(bestNewsList, path);
        }
    }

    /**
     * 从本地恢复bestNewsList
     */
    public void loadBestNewsList() {
        String path = StorageUtil.getInternalFilesDir() + "/bestNewsList";
        Object obj = ObjectFileStore.load(path);
        // A missing or unreadable file leaves the current list as it is.
        if (obj != null) {
            bestNewsList = (LinkedList) obj;
        }
    }

    /**
     * 从本地恢复推荐程序列表
     */
    public FriendApp[] loadRecommendedApps() {
        String path = StorageUtil.getInternalFilesDir() + "/recommendedApp";
        Object obj = ObjectFileStore.load(path);
        // Anything that is not a FriendApp array gives null, like a missing file.
        if ((obj != null) && (obj instanceof FriendApp[])) {
            return (FriendApp[]) obj;
        }
        return null;
    }

    public void saveHotNewsList() {
        // Same rule as saveBestNewsList: a null list writes nothing.
        if (hotNewsList != null) {
            String path = StorageUtil.getInternalFilesDir() + "/hotNewsList";
            ObjectFileStore.save(hotNewsList, path);
        }
    }

    public void loadHotNewsList() {
        String path = StorageUtil.getInternalFilesDir() + "/hotNewsList";
        Object obj = ObjectFileStore.load(path);
        // A missing file keeps the current list.
        if (obj != null) {
            hotNewsList = (LinkedList) obj;
        }
    }

    public void loadDeletedDocList() {
        String path = StorageUtil.getInternalFilesDir() + "/deletedDocList";
        Object obj = ObjectFileStore.load(path);
        // A missing file keeps the current list, which starts out empty.
        if (obj != null) {
            deletedDocIds = ((ArrayList) obj);
        }
    }

    public void saveDeletedDocList() {
        // A null list writes nothing.
        if (deletedDocIds != null) {
            String path = StorageUtil.getInternalFilesDir() + "/deletedDocList";
            ObjectFileStore.save(deletedDocIds, path);
        }
    }

    //储存用户的频道列表
    public void saveUserData() {
        // Always saves the current user's ChannelManager, creating one if needed, to the single
        // "/userData" file.
        ChannelManager userData = getCurrentUserData();
        LinkedList<Channel> entries = userData.getChannels();
        if (entries == null) {
            entries = new LinkedList();
        }
        int size = entries.size();
        // temp[i] holds the articles of entries.get(i), so the file gets channels without article
        // lists and each list is put back after the save.
        LinkedList temp[] = new LinkedList[size];
        // 保存时暂时去掉各频道的文章列表，保存后再放回
        for (int i = 0; i < size; i++) {
            Channel entry = (Channel) entries.get(i);
            temp[i] = entry.articles;
            entry.articles = null;
        }
        ObjectFileStore.save(userData, StorageUtil.getInternalFilesDir() + "/userData");
        for (int i = 0; i < size; i++) {
            ((Channel) entries.get(i)).articles = temp[i];
        }
        // Runs after the channel file is written; userDataStore may be null here, as after
        // clearCaches or reset.
        ChannelDirectory.persist(userDataStore);
        Logger.info(TAG, "save user data to file success");
    }

    //从本地恢复用户频道列表
    public void loadUserData()
    {
        // Adds the stored ChannelManager without checking whether one with the same userId is
        // already in the list; initData empties the list first.
        Object object = ObjectFileStore.load(StorageUtil.getInternalFilesDir() + "/userData");
        if(object != null) {
            ChannelManager channelmanager = (ChannelManager)object;
            userDataList.add(channelmanager);
            Logger.info(TAG, "restore user data from file success");
        } else {
            Logger.info(TAG, "restore user data from file failed");
        }
    }

    public String getCookie()
    {
        return cookie;
    }

    public Account2 getAccount()
    {
        // Creates a default account on first use, so callers never get null.
        if (account == null)
            synchronized (this) {
                account = new Account2();
            }
        return account;
    }

    public void logout() {
        // Deletes the cached profile image file for the old account; deletion errors are ignored.
        if (account != null && account.profileUrl != null) {
            String dstFileName = StorageUtil.getImageFilePath(account.profileUrl, 0);
            try {
                File oldFile = new File(dstFileName);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            } catch (Exception e) {
            }
        }

        account = null;
        if (firstEntries != null) {
            firstEntries.clear();
        }
        if (docList != null) {
            docList.clear();
        }
        if (bestNewsList != null) {
            bestNewsList.clear();
        }
        // The file is deleted, then saveBestNewsList writes the now-empty list back if
        // bestNewsList is not null.
        String path = StorageUtil.getInternalFilesDir() + "/bestNewsList";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        saveBestNewsList();
        recommendTotal = 0;
        isLoaded = false;
        readState = null;
        readCount = 0;
        if (thirdEntries != null) {
            thirdEntries.clear();
        }
        userDataList.clear();
        NewsDatabase.clearRecommendDocs();

        // After the preferences and stored account are cleared, reset saves a default account and
        // empty session data in their place.
        PrefsStore.clear();
        Account2.clearStored();
        SessionManager.reset();
    }
}
