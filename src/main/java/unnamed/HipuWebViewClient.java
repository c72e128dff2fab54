/*
 * Controls navigation in the activity's WebView. After each page finishes it refreshes the
 * navigation controls. Links under two fixed host prefixes are handed to an external ACTION_VIEW
 * activity instead of loading in place.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.nanshen.ui.content.HipuWebViewActivity;

public class HipuWebViewClient extends WebViewClient {

    final HipuWebViewActivity owner;

    public HipuWebViewClient(HipuWebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        HipuWebViewActivity.refreshNavigation(owner);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (!TextUtils.isEmpty(url)) {

            if (url.startsWith("http://download.sample.example") ||
                    url.startsWith("http://www.sample.example")) {
                
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.webView.getContext().startActivity(i);
                return true;
            }
            else {
                // Other non-empty URLs load into this same WebView. Empty ones fall through to the
                // false return.
                view.loadUrl(url);
            }
        }
        return false;
    }
}
