/*
 * Answers JavaScript alert calls from the article web view without showing a dialog: it logs the
 * message at error level and confirms the alert at once.
 */
package unnamed;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.nanshen.ui.content.NewsContentLayout;

public class JsAlertClient extends WebChromeClient {
	final NewsContentLayout layout;
	
	public JsAlertClient(NewsContentLayout layout) {
		super();
		this.layout = layout;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.e(NewsContentLayout.TAG, "webview alert:" + message);
        // Confirming the alert and returning true tells the WebView the alert is handled, so the
        // page's script continues and no default dialog appears.
        result.confirm();
        return true;
    }
}
