/*
 * Mirrors WebView loading progress into the activity's progress bar. The bar is hidden once
 * progress exceeds 99, that is at 100 on the 0 to 100 scale.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.nanshen.ui.content.HipuWebViewActivity;

public class HipuWebChromeClient extends WebChromeClient {

    final HipuWebViewActivity owner;

    public HipuWebChromeClient(HipuWebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

        owner.progressBar.setProgress(progress);

        if (progress > 99) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }

}
