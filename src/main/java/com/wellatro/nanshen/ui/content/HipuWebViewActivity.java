/*
 * In-app browser that loads the intent's "url" into a web view with JavaScript and zoom controls
 * enabled. URLs of the two named package downloads go to the system instead. Back, forward and
 * reload buttons restart the progress bar before navigating. Page events go to the chrome and view
 * clients, which are given this activity, and refreshNavigation exposes the prev and next button
 * update to other classes. Both close paths load about:blank first.
 */
package com.wellatro.nanshen.ui.content;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.ActionReporter;
import unnamed.HipuWebChromeClient;
import unnamed.HipuWebViewClient;

@SuppressWarnings("deprecation")
public class HipuWebViewActivity extends HipuBaseActivity {
    public ProgressBar progressBar = null;
    public WebView webView;
    ImageButton prevButton = null;
    ImageButton nextButton = null;

    private void showProgressStart() {
        progressBar.setVisibility(View.VISIBLE);
        // Starts the bar at 5 so it is visible the moment navigation begins.
        progressBar.setProgress(5);
    }

    public void openUrl(String url) {
        // A null or empty URL leaves the view unchanged. onCreate passes the extra here even when
        // it is missing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // package downloads are handed to the system instead of the web view
        if (!url.endsWith("newsreader.apk") && !url.endsWith("reader.apk")) {
            webView.loadUrl(url);
        } else {
            // For example, a link ending in "reader.apk" opens through an ACTION_VIEW intent
            // started from the web view's context, while "…/page.html" loads in place.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webView.getContext().startActivity(intent);
        }
    }

    public void goBack(View button) {
        if (webView.canGoBack()) {
            this.showProgressStart();
            webView.goBack();
        }
    }

    public void goForward(View button) {
        if (webView.canGoForward()) {
            this.showProgressStart();
            webView.goForward();
        }
    }

    /**
     * Loads about:blank and finishes directly, without the default back handling.
     */
    public void onBack(View button) {
        webView.loadUrl("about:blank");
        finish();
    }

    @Override
    public void onBackPressed() {
        webView.loadUrl("about:blank");
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hipu_web_view_layout);

        webView = (WebView) this.findViewById(R.id.webView1);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        prevButton = (ImageButton) findViewById(R.id.webview_button_prev);
        nextButton = (ImageButton) findViewById(R.id.webview_button_next);
        webView.setWebChromeClient(new HipuWebChromeClient(this));
        webView.setWebViewClient(new HipuWebViewClient(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setAllowContentAccess exists only above SDK 10, which is why onCreate carries the
        // TargetApi annotation.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            settings.setAllowContentAccess(false);
        }
        settings.setBuiltInZoomControls(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        openUrl(url);

        ActionReporter.logSimpleEvent(this, "PageWebView");
    }

    public void onRefresh(View button) {
        this.showProgressStart();
        webView.reload();
    }

    /**
     * Each button is enabled exactly when the web view's history allows that direction.
     */
    private void updateNavigationButtons() {
        if (webView.canGoForward()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (webView.canGoBack()) {
            prevButton.setEnabled(true);
        } else {
            prevButton.setEnabled(false);
        }
    }

    public static void refreshNavigation(HipuWebViewActivity activity) {
        activity.updateNavigationButtons();
    }
}
