/*
 * Applies a decoded bitmap to a view on the UI thread, after the decode tasks post it there. It
 * does so only if the view's tag still equals the key the image was loaded for, so a reused view
 * never shows a stale image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.nanshen.ui.widgets.WeiboTextView;

class BitmapDisplayTask implements Runnable {
    final ImageLoader owner;
    View view = null;
    Bitmap bitmap = null;
    String key = null;
    
    public BitmapDisplayTask(ImageLoader loader, View v, Bitmap bmp, String k){
        this.owner = loader;
        this.view = v;
        this.bitmap = bmp;
        this.key = k;
    }
    
    @Override
    public void run(){
        // The tag is the URL that loadFull last set on the view. A null or different tag means the
        // view has since been reused.
        final String tag = (String)this.view.getTag();

        // if tag in view is missing or already changed, skip showing
        if (tag == null || (tag != null && !tag.equals(this.key))){
            return;
        }

        if (this.view instanceof ImageView){
            // The old drawable is detached before the new bitmap is set. Any view that is not an
            // ImageView is cast to the custom text view.
            ImageLoader.releaseImage((ImageView)this.view);
            ((ImageView)this.view).setImageDrawable(null);
            ((ImageView)this.view).setImageBitmap(this.bitmap);
        }else {
            ((WeiboTextView)this.view).setImage(this.bitmap);
        }
    }       
}
