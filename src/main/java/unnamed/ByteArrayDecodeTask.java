/*
 * Decodes downloaded image bytes off the UI thread with the loader's shared decode options, then
 * posts a BitmapDisplayTask to the view. The parameters arrive as an Object array holding the
 * bytes, the target view and the expected tag, in that order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

class ByteArrayDecodeTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageLoader owner;

    ByteArrayDecodeTask(ImageLoader imageLoader){
        this.owner = imageLoader;
    }

    private View targetView = null;
    private String tag = null;

    protected Bitmap decodeInBackground(Object... params){
        byte[] data = (byte[])params[0];
        this.targetView = (View)params[1];
        this.tag = (String)params[2];
        Bitmap bmp = null;
        if (data != null){
            try {
                // Out-of-memory is caught and logged, and other exceptions are swallowed. Both
                // leave bmp null, so nothing is shown.
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length, owner.decodeOptions);
            }catch(java.lang.OutOfMemoryError e){
                Logger.info(ImageLoader.TAG, "Out of memory catched.");
                System.gc();
            }catch(Exception e){}
        }

        return bmp;
    }

    protected void showBitmap(Bitmap bmp){
        if (bmp == null || this.tag == null){
            return;
        }

        String k = (String)this.targetView.getTag();
        // Only a non-null tag that differs stops here. A null tag passes, and BitmapDisplayTask
        // then skips it.
        if (k != null && !(k != null && k.equals(tag))){
            return;
        }

        // onPostExecute already runs on the UI thread. Posting queues the display behind work
        // already pending on the view.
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
