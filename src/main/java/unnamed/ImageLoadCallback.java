/*
 * Receives request lifecycle callbacks. For a finished ImageLoadTask it hands the downloaded bytes
 * to the loader to decode into the still-live view, then removes the request so duplicates waiting
 * on the same image are served too.
 */
package unnamed;

import android.view.View;

class ImageLoadCallback implements RequestCallback {
    final ImageLoader imageLoader;

    ImageLoadCallback(ImageLoader loader){
        this.imageLoader = loader;
    }

    @Override
    public void onStart(Task2 task){}

    @Override
    public void onResult(Task2 task){
        if (!(task instanceof ImageLoadTask)){
            return;
        }

        ImageLoadTask imageLoadTask = (ImageLoadTask)task;

        ImageLoadParams params = imageLoadTask.params;
        if (params == null){
            return;
        }

        // If the view reference is missing or cleared, decoding is skipped, but the request is
        // still removed below.
        if (params.viewRef != null && params.viewRef.get() != null){
            this.imageLoader.decodeAndShow((View)params.viewRef.get(), params.url, params.data);
        }

        // removeRequest also decodes the same bytes into the matching views held in the waiting
        // list.
        this.imageLoader.removeRequest(params);
    }

    @Override
    public void onCancel(){}
}
