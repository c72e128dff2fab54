/*
 * Loads an image file from local storage in the background, stores the bitmap in the shared memory
 * cache when one exists, and posts it for display. The parameters are the absolute file path and
 * the target view; the expected tag is read from the view itself when the background work starts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;

class FileBitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageLoader owner;

    FileBitmapLoadTask(ImageLoader imageLoader){
        this.owner = imageLoader;
    }

    View targetView = null;
    String path = null;
    String tag = null;

    protected Bitmap decodeInBackground(Object... params){
        Bitmap bmp = null;
        this.path = (String)params[0];
        this.targetView = (View)params[1];
        // A third argument from the caller is not read. The tag captured here is what
        // BitmapDisplayTask compares later.
        this.tag = (String)this.targetView.getTag();

        try {
            bmp = BitmapFactory.decodeFile(this.path);

            if (ImageLoader.memoryCache != null && bmp != null){
                try {
                    // The cache key is the path with the image directory and its separator
                    // removed: for directory D, the path D/name gives the key name.
                    String key = this.path.substring(StorageUtil.getImageDir().length()+1);
                    ImageLoader.memoryCache.put(key, bmp);
                }catch(Exception e){
                }
            }
        }catch(java.lang.OutOfMemoryError e){
            Logger.info(ImageLoader.TAG, "Out of memory catched.");
            System.gc();
        }catch(Exception e){
            try {
                // A failure other than out-of-memory deletes the file, so a later load does not
                // decode the same file again.
                new File(this.path).delete();
            }catch(Exception e2){}
        }

        return bmp;
    }

    protected void showBitmap(Bitmap bmp){
        if (bmp != null){
            this.targetView.post(new BitmapDisplayTask(this.owner, this.targetView, bmp, this.tag));
        }
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        showBitmap(bmp);
    }
}
