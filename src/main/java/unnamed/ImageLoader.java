/*
 * Loads images into views and guards them with a tag check. loadFull tags the view with the URL,
 * tries the memory cache, the file cache and a disk file, shows a placeholder, then queues a
 * download request. Requests live in three lists: active, paused by pauseForContext, and
 * duplicates of a request already being fetched. When a download finishes, ImageLoadCallback calls
 * decodeAndShow and then removeRequest, which feeds the same bytes to every matching waiting view.
 * Decoding runs in AsyncTasks, and display is posted back through BitmapDisplayTask, which drops
 * any result whose view tag no longer matches.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.WeiboTextView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader {
    private final int cacheSize = 2 * 1024 * 1024;
    /**
     * Active requests. enqueueRequest replaces an older entry for the same view, so each live view
     * has at most one entry here.
     */
    private volatile LinkedList<ImageLoadParams> downloadingList = new LinkedList<ImageLoadParams>();
    /**
     * Requests paused for a context, held until resumeForContext enqueues them again.
     */
    private volatile LinkedList<ImageLoadParams> pendingList = new LinkedList<ImageLoadParams>();
    /**
     * Requests whose url, type, width and height match one already listed. They get their bytes
     * from removeRequest instead of from their own download.
     */
    private volatile LinkedList<ImageLoadParams> waitingList = new LinkedList<ImageLoadParams>();
    
    /**
     * Built once in the constructor and shared by every decode task.
     */
    BitmapFactory.Options decodeOptions = null;
    
    static Drawable placeholder320x180 = null;
    static Drawable placeholder90x78 = null;
    static Drawable placeholder68x68 = null;
    static Drawable placeholder654x290 = null;
    static Drawable placeholder654x290Alt = null;
    
    /**
     * Static and shared with the load tasks, which check it for null before use. Entries are keyed
     * by image file name.
     */
    static LruCache memoryCache = null;
    
    RequestCallback callback = null;
    
    private static ImageLoader instance = null;
    
    static final String TAG = ImageLoader.class.getSimpleName();
    
    /**
     * The order is cache, then decode options, then the callback that refers back to this loader.
     */
    private ImageLoader() {
        configureCache();
        
        decodeOptions = createDecodeOptions();
        
        this.callback = new ImageLoadCallback(this);
    }
    
    /**
     * Maps a type code from 0 to 4 to a placeholder drawable that is loaded once and kept in a
     * static field. Night mode is read only when a field is first filled, so clearPlaceholders
     * must run for a mode change to show. Types 0 and 1 use the same resources but separate
     * fields. An unknown type returns null, which clears the image.
     */
    private Drawable getPlaceholder(int type){
        Drawable ret = null;
        Resources res = HipuApplication.getInstance().getResources();
        boolean nightMode = HipuApplication.getInstance().nightMode;
        switch(type){
        case 2:
            if (placeholder320x180 == null){
                placeholder320x180 = res.getDrawable(R.drawable.list_placeholder_320x180);
            }
            ret = placeholder320x180;
            break;

        case 0:
            if (placeholder654x290 == null){
                if (nightMode){
                    placeholder654x290 = res.getDrawable(R.drawable.list_placeholder_654x290_nt);
                }else{
                    placeholder654x290 = res.getDrawable(R.drawable.list_placeholder_654x290);
                }
            }
            ret = placeholder654x290;
            break;
            
        case 1:
            if (placeholder654x290Alt == null){
                if (nightMode){
                    placeholder654x290Alt = res.getDrawable(R.drawable.list_placeholder_654x290_nt);
                }else{
                    placeholder654x290Alt = res.getDrawable(R.drawable.list_placeholder_654x290);
                }
            }
            ret = placeholder654x290Alt;
            break;
            
        case 3:
            if (placeholder90x78 == null){
                if (nightMode){
                    placeholder90x78 = res.getDrawable(R.drawable.list_placeholder_90x78_nt);
                }else{
                    placeholder90x78 = res.getDrawable(R.drawable.list_placeholder_90x78);
                }
            }
            ret = placeholder90x78;
            break;
            
        case 4:
            if (placeholder68x68 == null){
                placeholder68x68 = res.getDrawable(R.drawable.list_placeholder_68x68);
            }
            ret = placeholder68x68;
            break;
        }
        
        return ret;
    }
    
    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * from both constructing it.
     */
    public static ImageLoader getInstance(){
        if (instance == null){
            synchronized(ImageLoader.class){
                if (instance == null){
                    instance = new ImageLoader();
                }
            }
        }
        
        return instance;
    }
    
    /**
     * Starts a byte decode only if the view's tag is null or still equals the url. Otherwise the
     * view has moved on to another image and the bytes are dropped.
     */
    void decodeAndShow(View v, String url, byte[] data){
        final String tag = (String)v.getTag();
        final String u = url;
        
        // if tag in view is already changed, skip decoding
        if (tag == null || tag.equals(url)){
            new ByteArrayDecodeTask(this).execute(data, v, u);
        }
    }
    
    /**
     * Detaches the old drawable's callback before clearing the image, so the drawable no longer
     * refers to this view. Does nothing if no drawable is set.
     */
    public static void releaseImage(ImageView v){
        Drawable old = v.getDrawable();
        if (old != null){
            old.setCallback(null);
            v.setImageBitmap(null);
        }
    }
    
    /**
     * Looks up the image by file name. A memory hit is set on the view at once. A hit in
     * ImageCache starts a RemoteBitmapLoadTask keyed by that file name, with the url as the
     * expected tag. Returns true when either path will supply the image, so loadFull stops there.
     */
    private boolean tryLoadFromMemory(View v, String url, final int type){
        boolean ret = false;
        
        String imgFileName = StorageUtil.getImageFileName(url, type);
        
        if (memoryCache != null){
            Bitmap bmp = (Bitmap)memoryCache.get(imgFileName);
            if (bmp != null){
                // A view that is neither type still counts as a hit but gets no image.
                if (v instanceof ImageView){
                    ((ImageView)v).setImageBitmap(bmp);
                }else if (v instanceof WeiboTextView){
                    ((WeiboTextView)v).setImage(bmp);
                }
                ret = true;
            }
        }
        
        if (!ret){
            if (ImageCache.exists(imgFileName)){
                new RemoteBitmapLoadTask(this).execute(imgFileName, v, url);
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Try to load from memory cache, then from disk cache
     * @param v The target view
     * @param url Image url
     * @param type Image type
     * @return true if there is already an image
     */
    private boolean tryLoadFromDisk(View v, String url, int type){
        boolean ret = false;
        
        // The full path is used for the file check and the bare file name as the memory cache key.
        String fullName = StorageUtil.getImageFilePath(url, type);
        String imgFileName = StorageUtil.getImageFileName(url, type);
        
        if (memoryCache != null){
            Bitmap bmp = (Bitmap)memoryCache.get(imgFileName);
            if (bmp != null){
                if (v instanceof ImageView){
                    releaseImage((ImageView)v);
                    ((ImageView)v).setImageDrawable(null);
                    ((ImageView)v).setImageBitmap(bmp);
                }else {
                    ((WeiboTextView)v).setImage(bmp);
                }
                
                ret = true;
            }
        }
        
        if (!ret){
            File f = new File(fullName);
            if (f.exists()){
                // Decoding happens asynchronously. True here only means a load was started.
                loadFromFile(v, fullName, type);
                ret = true;
            }
        }
        
        return ret;
    }
    
    private void loadFromFile(View v, String fullName, int type){        
        new FileBitmapLoadTask(this).execute(fullName, v, (String)v.getTag());
    }
    
    /**
     * Applies the same duplicate check as enqueueRequest, but against pendingList. A match that
     * has a view goes to waitingList; otherwise the params are added. A request without a view is
     * therefore always added.
     */
    private void addToPendingList(ImageLoadParams params){
        boolean foundRequestForView = false;

        for (int i=0; i<this.pendingList.size(); ++i){
            ImageLoadParams rr = this.pendingList.get(i);

            if(rr.type != params.type 
                    || !rr.url.equals(params.url)
                    || rr.width != params.width || rr.height != params.height){
                continue;
            }

            if (params.viewRef != null){
                this.addToWaitingList(params);
                foundRequestForView = true;
                break;
            }
        }

        if (!foundRequestForView){
            this.pendingList.add(params);
        }
        Logger.debug(TAG, "pending list size ="+pendingList.size());
    }
    
    private void addToWaitingList(ImageLoadParams params){
        this.waitingList.add(params);
        Logger.debug(TAG, "pending list size ="+pendingList.size());
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void configureCache(){
        final int memClass = (int) Runtime.getRuntime().maxMemory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && memClass >= 100 * 1024 * 1024){
            memoryCache = null;
        }else {
            memoryCache = null;
        }
    }
    
    /**
     * RGB_565 uses two bytes per pixel instead of four. On screens with a density below 1.1,
     * inSampleSize 2 halves both sides, so a 640x360 image decodes to 320x180, a quarter of the
     * pixels.
     */
    private static BitmapFactory.Options createDecodeOptions(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        
        if (HipuApplication.getInstance().getDisplayMetrics2().density < 1.1f){
            options.inSampleSize = 2;
        }
        
        return options;
    }
    
    /**
     * Drops every request tagged with this context's hash from all three lists, without pausing
     * their tasks. A removal shifts later items down, so i is stepped back to check the element
     * that moved into slot i.
     */
    public void cancelForContext(Context ctx){
        if (ctx == null){
            return;
        }
        
        final int hash = ctx.hashCode();
        for (int i=0; i<this.downloadingList.size(); ++i){
            ImageLoadParams param = this.downloadingList.get(i);
            if (param.contextHash == hash){
                this.downloadingList.remove(i);
                --i;
            }
        }

        for (int i=0; i<this.pendingList.size(); ++i){
            ImageLoadParams param = this.pendingList.get(i);
            if (param.contextHash == hash){
                this.pendingList.remove(i);
                --i;
            }
        }

        for (int i=0; i<this.waitingList.size(); ++i){
            ImageLoadParams param = this.waitingList.get(i);
            if (param.contextHash == hash){
                this.waitingList.remove(i);
                --i;
            }
        }
    }

    /**
     * Same as loadFull with both flags false.
     */
    public void load(View view, String url, int type){
        loadFull(view, url, type, false, false);
    }
    
    public void loadWithFlag(View view, String url, int type, boolean isLocalImg){
        loadFull(view, url, type, false, isLocalImg);
    }
    
    public void loadFull(View view, String url, int type, boolean forFavorite, boolean isLocalImg){
        if (view == null){
            return;
        }
        
        // An empty url clears the view's image, unless isLocalImg says the caller manages the
        // image itself.
        if (url == null || url.length() < 1){
            if (!isLocalImg && view instanceof ImageView){
                releaseImage((ImageView)view);
            }
            
            return;
        }
        
        // The tag is set before any lookup, so every async task can later compare against it and
        // drop stale results.
        view.setTag(url);
        
        if (tryLoadFromMemory(view, url, type)){
            return;
        }
        
        // type 1 images may already be stored on disk as type 6
        if (type == 1){
            if(tryLoadFromDisk(view, url, 6)){
                return;
            }
        }
        
        // The placeholder is shown only after both cache checks miss, and it stays if there is no
        // network.
        if (view instanceof ImageView){
            ImageView v = (ImageView)view;
            if (!isLocalImg){
                ((ImageView)view).setImageDrawable(getPlaceholder(type));
            }
        }
        
        if (!NetworkUtils.isNetworkAvailable()){
            return;
        }
        
        // params.task links back to its task, so pause, resume and dispatchToRequests can reach
        // it.
        ImageLoadParams params = new ImageLoadParams(view, url, type);
        params.inMemory = true;
        ImageLoadTask task = new ImageLoadTask(this.callback);
        task.setParams(params, forFavorite);
        params.task = task;
        
        // The request is queued first, then RequestManager is asked to resume so the new work can
        // be picked up.
        enqueueRequest(params);
        
        resumeQueue();
    }
    
    /**
     * Fills pairs from the tasks. The first pass covers requests not marked loadPending, each
     * passed the full limit. The second pass covers loadPending ones, passed whatever room is
     * left. space is recomputed from the list size: with limit 5 and 3 pairs added, space is 2,
     * and the second pass may add up to that.
     */
    public synchronized void dispatchToRequests(List pairs, int limit){
        int space = limit;
        
        for (int i=0; i<this.downloadingList.size(); ++i){
            ImageLoadParams params = this.downloadingList.get(i);
            if (params.loadPending){
                continue;
            }
            
            params.task.addPendingItems(pairs, limit);
            space = limit - pairs.size();
            if (space == 0){
                break;
            }
        }
        
        if (space > 0){
            for (int i=0; i<this.downloadingList.size(); ++i){
                ImageLoadParams params = this.downloadingList.get(i);
                if (!params.loadPending){
                    continue;
                }
                
                params.task.addPendingItems(pairs, space);
                if (space - pairs.size() == 0){
                    break;
                }
            }
        }
    }
    
    /**
     * If a request for the same view is already in downloadingList, that entry is replaced: it
     * loses its view and task, and the new one goes to the end. Otherwise a request with a view
     * that matches an existing url, type and size goes to waitingList, so only one download runs.
     * Anything else is added. The view check runs on each entry before the match check.
     */
    public synchronized void enqueueRequest(ImageLoadParams params){
        boolean foundRequestForView = false;

        for (int i=0; i<this.downloadingList.size(); ++i){
            ImageLoadParams rr = this.downloadingList.get(i);
            if (rr.viewRef != null && params.viewRef != null && rr.viewRef.get() == params.viewRef.get()){
                // With viewRef cleared, ImageLoadCallback skips decoding for the old entry, so its
                // result cannot reach this view.
                rr.viewRef = null;
                rr.task = null;
                
                // Returns at once, so later entries are not checked for a url match.
                this.downloadingList.remove(i);
                this.downloadingList.add(params);
                return;
            }
            
            if(rr.type != params.type
                    || !rr.url.equals(params.url)
                    || rr.width != params.width || rr.height != params.height){
                continue;
            }

            if (params.viewRef != null){
                this.addToWaitingList(params);
                foundRequestForView = true;
                break;
            }
        }

        if (!foundRequestForView){
            downloadingList.add(params);
        }
    }
    
    public void resumeQueue(){
        RequestManager.getInstance().resume(true);
    }
    
    /**
     * Pause all image loadings for context.
     * Pending ones will be active after invoking resumeForContext.
     */
    public void pauseForContext(Context ctx){
        if (ctx == null){
            return;
        }
        
        final int hash = ctx.hashCode();

        // Active requests for this context have their task paused and move from downloadingList to
        // pendingList.
        for (int i=0; i<this.downloadingList.size(); ++i){
            ImageLoadParams param = this.downloadingList.get(i);
            if (param.contextHash == hash){
                ImageLoadParams params = this.downloadingList.get(i);
                params.task.pause();
                this.downloadingList.remove(i);
                this.pendingList.add(params);
                --i;
                Logger.debug(TAG, "remove item from downloading list");
            }
        }
        
        // The waiting list is swapped for a new one first, because addToPendingList and
        // enqueueRequest below can add to waitingList. Iterating the list being filled would
        // revisit entries.
        LinkedList<ImageLoadParams> waiting = this.waitingList;
        this.waitingList = new LinkedList<ImageLoadParams>();

        for (int i=0; i<waiting.size(); ++i){
            ImageLoadParams params = waiting.get(i);
            if (params.contextHash == hash){
                params.task.pause();
                this.addToPendingList(params);
            }else {
                // Waiting entries from other contexts are enqueued again. They return to
                // waitingList if an identical image is still downloading, or go into
                // downloadingList if not.
                this.enqueueRequest(params);
            }
        }
    }
    
    /**
     * Called once a download finishes. It removes the finished params by identity. For each
     * waiting entry with the same url, type and size, it decodes the finished bytes into that
     * entry's view if the view's tag still equals the url, then drops the entry.
     */
    public synchronized void removeRequest(ImageLoadParams params){
        for (int i=0; i<this.downloadingList.size(); ++i){
            if (this.downloadingList.get(i) == params){
                this.downloadingList.remove(i);
                break;
            }
        }
        
        for (int i=0, size=this.waitingList.size(); i<size; ++i){
            ImageLoadParams rr = this.waitingList.get(i);

            if(rr.url.equals(params.url)
                    && rr.type == params.type
                    && rr.width == params.width
                    && rr.height == params.height
                    ){
                if (rr.viewRef != null && rr.viewRef.get() != null){
                    String vTag = (String)((View)rr.viewRef.get()).getTag();
                    if (vTag != null && vTag.equals(params.url)){
                        decodeAndShow((View)rr.viewRef.get(), rr.url, params.data);
                    }
                }

                this.waitingList.remove(i);
                --i;
                // size is re-read after each removal, so the loop bound follows the shrinking
                // list.
                size = this.waitingList.size();
            }
        }

        for (int i=0; i<this.pendingList.size(); ++i){
            if (this.pendingList.get(i) == params){
                this.pendingList.remove(i);
                --i;
                break;
            }
        }
    }
    
    /**
     * Forces getPlaceholder to reload each drawable, which picks up the current night mode.
     */
    public void clearPlaceholders(){
        placeholder320x180 = null;
        placeholder90x78 = null;
        placeholder68x68 = null;
        placeholder654x290 = null;
        placeholder654x290Alt = null;
    }
    
    /**
     * Mirror of pauseForContext. Paused requests for this context are resumed and re-enqueued, and
     * every waiting request is enqueued again.
     */
    public void resumeForContext(Context ctx){
        if (ctx == null){
            return;
        }
        
        final int hash = ctx.hashCode();
        
        // Each resumed request goes through enqueueRequest, so it may land in waitingList if an
        // identical image is already downloading.
        for (int i=0; i<this.pendingList.size(); ++i){
            ImageLoadParams param = this.pendingList.get(i);
            if (param.contextHash == hash){
                ImageLoadParams params = this.pendingList.get(i);
                params.task.resume();
                this.pendingList.remove(i);
                this.enqueueRequest(params);
                --i;
                Logger.info(TAG, "remove item from downloading list");
            }
        }
        
        // Swapped before iterating, for the same reason as in pauseForContext.
        LinkedList<ImageLoadParams> waitingList = this.waitingList;
        this.waitingList = new LinkedList<ImageLoadParams>();
        
        for (int i=0; i<waitingList.size(); ++i){
            this.enqueueRequest(waitingList.get(i));
        }
    }
}
