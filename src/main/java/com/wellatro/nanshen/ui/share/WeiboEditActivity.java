/*
 * Lets the user add a message to a news item and post it to the microblog target chosen by the
 * "target" extra. onCreate reads the target and the serialized NewsItem, then sizes the character
 * budget from the fixed part of the post; each edit updates the remaining count and disables Send
 * once it goes negative. onSend takes a different path for each target: target 2 authorizes or
 * reposts through WeiboAuthHelper, and target 0 posts at once when the session account holds a
 * token. Otherwise target 0 starts WeiboLoginHelper, whose onAuthResult posts on success.
 * Request-code results from these flows come back through onActivityResult.
 */
package com.wellatro.nanshen.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.BindCallback;
import unnamed.Logger;
import unnamed.NewsItem;
import unnamed.PostResultCallback;
import unnamed.SessionManager;
import unnamed.ShareHelper;
import unnamed.TextLengthUtil;
import unnamed.WeiboAuthHelper;
import unnamed.WeiboAuthListener2;
import unnamed.WeiboLoginHelper;
import unnamed.WeiboPostCallback;
import unnamed.WeiboPostResultListener;
import unnamed.WeiboPoster;
import unnamed.WeiboTextWatcher;

public class WeiboEditActivity extends HipuBaseActivity  implements BindCallback{
    private static final String TAG = WeiboEditActivity.class.getSimpleName();

    /**
     * Set from the "target" extra, default 0. Only 0 and 2 have a posting path in onSend; with any
     * other value onSend either closes the screen or does nothing.
     */
    int shareTarget = 0;
    WeiboLoginHelper weiboManager = null;
    public Account2 account = null;
    NewsItem newsData = null;
    /**
     * Characters left for the user's own message. onCreate derives it before the text watcher is
     * attached, so the 60 here is never used for counting.
     */
    int maxLength = 60;
    TextView countText = null;
    EditText messageEdit = null;
    Button sendButton = null;

    private HttpCallback httpCallback = new WeiboPostCallback(this);
    PostResultCallback authListener = new WeiboPostResultListener(this);

    /**
     * Static hook that lets classes outside this one reach the private updateRemaining.
     */
    public static void invokeUpdateRemaining(WeiboEditActivity activity, int count) {
        activity.updateRemaining(count);
    }

    private void shareText(String shareText) {
        WeiboPoster shareMan = new WeiboPoster(authListener);
        // The image variant is used only when the item carries more than one image URL; it sends
        // the first URL, together with the doc id, through the image endpoint. With fewer images
        // or no news item, plain text is posted.
        if (newsData != null && newsData.imageUrls != null && newsData.imageUrls.size() > 1) {
            String imageUrl = "http://img.news.example/image.php?url=" + newsData.imageUrls.get(0)
                    + "&news_id=" + newsData.docId;
            shareMan.postStatusWithUrl(shareText, imageUrl);
        }
        else {
            shareMan.postStatus(shareText);
        }
    }

    // Builds the text to post: user message, news title and share link.
    private String buildShareText() {
        // Without a news item there is nothing to share, and the caller gets null.
        if (newsData == null) {
            return null;
        }

        StringBuilder textContent = new StringBuilder();

        if (messageEdit != null) {
            textContent.append(messageEdit.getText());
        }

        textContent.append("  //");

        textContent.append("\u3010");
        textContent.append(newsData.title);
        textContent.append("\u3011");
        // Target 0 builds the link with one app package and every other target with the other;
        // both use the "weibo" tag.
        if (shareTarget == 0) {
            textContent.append("\n" + ShareHelper.buildShareUrl(newsData.docId, "com.sina.weibo", "weibo"));
        } else {
            textContent.append("\n" + ShareHelper.buildShareUrl(newsData.docId, "com.tencent.weibo", "weibo"));
        }
        textContent.append(getString(R.string.share_from_wellatro));
        return textContent.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nightMode) {
            setContentView(R.layout.share_weibo_edit_layout_night);
        } else {
            setContentView(R.layout.share_weibo_edit_layout);
        }
        shareTarget = this.getIntent().getIntExtra("target", 0);
        this.newsData = (NewsItem) getIntent().getSerializableExtra("newsData");

        sendButton = (Button) findViewById(R.id.btnSend);

        TextView textHintContent = (TextView) findViewById(R.id.titleHint);

        if (newsData != null) {
            textHintContent.setText(this.newsData.title);
        }

        // At this point messageEdit is still null, so the measured text is only the separator, the
        // bracketed title, the link and the sign-off. Half of what remains from 278 is left for
        // the message. A fixed part of display length 78 gives (278 - 78) / 2 = 100, and 79 gives
        // 99 because the division truncates.
        maxLength = (278 - TextLengthUtil.getDisplayLength(buildShareText())) / 2;
        countText = (TextView) findViewById(R.id.txtCount);
        countText.setText(String.valueOf(maxLength));
        messageEdit = (EditText) findViewById(R.id.weiboMessage);

        messageEdit.addTextChangedListener(new WeiboTextWatcher(this));
        ActionReporter.logSimpleEvent(this, "PageWeiboEdit");
    }

    public void onBack(View view) {
        onBackPressed();
    }

    private void updateRemaining(int count) {
        // With maxLength 100, a count of 105 gives -5. The counter shows -5 and Send stays
        // disabled until the text is back to 100 or less.
        int gap = maxLength - count;

        countText.setText(String.valueOf(gap));

        if (gap < 0) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        // Code 32973 goes to the login helper only when this screen started a login; without a
        // helper, that result is dropped.
        if(reqCode == 32973 && weiboManager != null){
            weiboManager.onActivityResult(reqCode, respCode, data);
        }
        else if (reqCode == 12345) {
            if (respCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT).show();
            }
            else if (respCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.t3rd_auth_cancel), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (weiboManager != null) {
            // Detaches this activity from the helper before dropping the reference, so the helper
            // holds no callback into a destroyed activity.
            weiboManager.setBindCallback(null);
            weiboManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAuthResult(int resultCode) {
        // Posting also needs the helper to still exist, which onDestroy clears. Any other outcome
        // reports the failure and closes the screen.
        if (resultCode == 0 && weiboManager != null) {
            String textContent = buildShareText();
            shareText(textContent);
        }
        else {
            Toast.makeText(this, R.string.bind_weibo_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void startWeiboLogin() {
        weiboManager= new WeiboLoginHelper(this);
        weiboManager.setBindCallback(this);
        // The helper reports back through onAuthResult, because this activity was set as its bind
        // callback just above.
        weiboManager.startLogin(1);
    }

    public void onSend(View view) {        
        if (shareTarget == 2) {
            if (!WeiboAuthHelper.isTokenValid(this)) {
                WeiboAuthHelper.authorize(this, new WeiboAuthListener2(this), 12345);
            }
            else  {
                if (newsData != null) {
                    WeiboAuthHelper.repostWeibo(this, buildShareText(), newsData.image, httpCallback);
                }
            }
            return;
        }

        // Targets other than 2 depend on the signed-in account, and without one the screen just
        // closes.
        account = SessionManager.getInstance().getAccount();
        if (account == null) {
            Logger.error(TAG, "Share to Weibo, find account not exist, strange issue.");
            finish();
            return;
        }
        
        // Only target 0 can recover a missing token by logging in; every other target closes the
        // screen instead.
        if (!account.hasToken(shareTarget)) {
            if (shareTarget == 0) {
                startWeiboLogin();
            }
            else {
                finish();
            }
            return;
        }
        else if (shareTarget == 0) {
            String textContent = buildShareText();
            shareText(textContent);
        }
    }
}
