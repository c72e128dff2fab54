/*
 * Restores the cache row once CacheSizeTask ends: it hides the spinner and shows the label with
 * the fragment's size in whole megabytes.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.R;

class CacheSizeUpdater implements Runnable {
    final CacheSizeTask task;

    CacheSizeUpdater(CacheSizeTask cacheSizeTask) {
        super();
        task = cacheSizeTask;
    }

    @Override
    public void run() {
        TextView label = (TextView) task.fragment.rootView.findViewById(R.id.cache_size);
        ProgressBar pb = (ProgressBar) task.fragment.rootView.findViewById(R.id.clear_progress_bar);
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        if (label != null) {
            label.setVisibility(View.VISIBLE);
            // The size comes from the fragment's field, which the task set, not from the task's
            // result; a stored 37 shows as "37M".
            label.setText(String.format("%dM", task.fragment.cacheSize));
        }
    }
}
