/*
 * Reads cached image bytes by key from ImageCache in the background and decodes them with the
 * loader's options. It then stores the bitmap in memory under the same key and posts it for
 * display. The parameters are the cache key, the target view and the expected tag;
 * tryLoadFromMemory passes the image file name as the key and the url as the tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class RemoteBitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageLoader owner;

    RemoteBitmapLoadTask(ImageLoader imageLoader){
        this.owner = imageLoader;
    }

    private View targetView = null;
    private String url = null;
    private String tag = null;

    protected Bitmap decodeInBackground(Object... params){
        this.url = (String)params[0];
        this.targetView = (View)params[1];
        this.tag = (String)params[2];
        String k = (String)this.targetView.getTag();
        // Checked before reading the cache, so a reused view skips the disk read. A null view tag
        // lets the work continue.
        if (k != null && !(k != null && k.equals(tag))){
            return null;
        }

        Bitmap bmp = null;
        byte[] bytes = ImageCache.get(this.url);

        if (bytes != null){
            try {
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, owner.decodeOptions);
                // Bytes that decode to null are deleted from the cache rather than kept for the
                // next load.
                if (bmp == null){
                    ImageCache.delete(url);
                }
            }catch(java.lang.OutOfMemoryError e){
                Logger.info(ImageLoader.TAG, "Out of memory catched.");
                System.gc();
            }catch(Exception e){}
        }

        return bmp;
    }

    protected void showBitmap(Bitmap bmp){
        if (bmp == null){
            return;
        }

        // Stored under the same file-name key that tryLoadFromMemory uses for its memory lookup,
        // so the next request for this image hits memory.
        if (ImageLoader.memoryCache != null){
            try {
                ImageLoader.memoryCache.put(this.url, bmp);
            }catch(Exception e){}
        }

        this.targetView.post(new BitmapDisplayTask(this.owner, this.targetView, bmp, this.tag));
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
