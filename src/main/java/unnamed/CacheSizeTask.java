/*
 * Runs a cache operation off the UI thread for SettingsFragment. Before it starts, it hides the
 * size label and shows the spinner. In the background it either measures or clears the cache
 * through the fragment. Afterwards it posts CacheSizeUpdater to the UI thread, which shows the
 * size the fragment stored.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.R;

class CacheSizeTask extends AsyncTask {
    final SettingsFragment fragment;

    CacheSizeTask(SettingsFragment settingsFragment) {
        super();
        fragment = settingsFragment;
    }

    // 1 computes the cache size, 2 clears the cache
    protected Long runCacheTask(Integer... params) {
        Long cacheSize = 0L;

        // Only the first parameter is read; any code other than 1 or 2 returns 0 and touches no
        // files.
        int cacheOp = params[0];

        if (cacheOp == 1) {
            cacheSize = fragment.computeCacheSize();
        } else if (cacheOp == 2) {
            fragment.clearCacheFiles();
            cacheSize = 0L;
        }

        return cacheSize;
    }

    protected void showCacheResult(Long result) {
        fragment.activity.runOnUiThread(new CacheSizeUpdater(this));
    }


    @Override
    protected void onPreExecute() {
        TextView label = (TextView) fragment.rootView.findViewById(R.id.cache_size);
        ProgressBar pb = (ProgressBar) fragment.rootView.findViewById(R.id.clear_progress_bar);
        label.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return runCacheTask((Integer[]) objects);
    }

    @Override
    protected void onPostExecute(Object param) {
        showCacheResult((Long) param);

    }
}
