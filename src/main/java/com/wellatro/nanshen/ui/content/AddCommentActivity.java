/*
 * Comment composer for one document. It keeps a per-document draft in the "comment" preferences
 * and sends the text through a CommentRequest. On success it can repost the comment, followed by a
 * share suffix, to the two weibo services. Text edits feed updateCharCount, which counts against a
 * 280-unit budget that includes the suffix while either share is on. Share toggles are saved as
 * preference flags but count as on only when refreshShareChecks, run in onResume and after
 * authorization, also finds a valid login. The static methods at the end forward to private
 * members so other classes can drive them.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.AddCommentAuthListener;
import unnamed.AddCommentBindListener;
import unnamed.AddCommentLikeClickListener;
import unnamed.AddCommentResponseListener;
import unnamed.AddCommentShareClickListener;
import unnamed.AddCommentTextWatcher;
import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.CommentRequest;
import unnamed.NewsItem;
import unnamed.PostResultCallback;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.ShareHelper;
import unnamed.ShareResultListener;
import unnamed.TextLengthUtil;
import unnamed.WeiboAuthHelper;
import unnamed.WeiboLoginHelper;
import unnamed.WeiboPoster;
import unnamed.WeiboPostCallback2;

public class AddCommentActivity extends HipuBaseActivity {
    private static final String LOG_TAG = AddCommentActivity.class.getSimpleName();
    EditText commentInput = null;
    public View sendButton = null;
    TextView leftCountView = null;
    public ProgressBar progressBar = null;
    String docId = null;
    /**
     * Remaining allowance as computed by updateCharCount. A negative value means the text is too
     * long, and onSend refuses to send it.
     */
    int remainingCount = 280;
    String commentText = null;
    /**
     * Display length of shareText. It stays 0 when no news item came with the intent.
     */
    int shareTextLength;
    int minLength = 2;
    boolean posted = false; // comment text has been posted
    Handler handler = new Handler();
    RequestCallback commentCallback = new AddCommentResponseListener(this);
    PostResultCallback shareCallback = new ShareResultListener(this);
    /**
     * Set only by startTencentLogin. onActivityResult forwards request 32973 to it, and onDestroy
     * clears it.
     */
    private WeiboLoginHelper tencentHelper;
    private HttpCallback tencentCallback = new WeiboPostCallback2(this);
    private ImageView tencentCheck;
    private ImageView sinaCheck;
    private NewsItem newsItem;
    private String shareText;
    /**
     * Written only by refreshShareChecks. It is true only when the saved flag is set and an
     * account with a token exists.
     */
    private boolean sinaShareOn = false;
    private boolean tencentShareOn = false;

    private void updateCharCount(CharSequence news) {
        int shareLen = (sinaShareOn || tencentShareOn) ? shareTextLength : 0;
        // The text's display length, 1 more, and the suffix length (only when a share is on) are
        // taken from 280, then halved with integer division. For example, text 100 with suffix 60
        // gives (280-100-1-60)/2 = 59, which is shown. Text 300 with no share gives -21/2 = -10.
        // Because division truncates toward zero, text 280 gives -1/2 = 0 and is still allowed.
        remainingCount = (280 - TextLengthUtil.getDisplayLength(news.toString()) - 1 - shareLen) / 2;
        if (remainingCount < 0) {
            String notice = getString(R.string.comment_length_exceed, -remainingCount);
            SpannableStringBuilder ssb = new SpannableStringBuilder(notice);
            // The red span runs from offset 3 to 3 plus the digit count of the overflow. It
            // therefore relies on the number sitting at index 3 of the formatted notice.
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 3, String.valueOf(-remainingCount).length() + 3,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            this.leftCountView.setText(ssb);
            this.leftCountView.setVisibility(View.VISIBLE);
        } else if (remainingCount < 60) {
            this.leftCountView.setText(this.getString(R.string.comment_length_left, remainingCount));
            this.leftCountView.setVisibility(View.VISIBLE);
        } else {
            this.leftCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the canceled result, then reuses onBackPressed so the slide-out animation still plays.
     */
    public void onCancel(View button) {
        setResult(RESULT_CANCELED);
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (nightMode) {
            setContentView(R.layout.add_doc_comment_layout_night);
        } else {
            setContentView(R.layout.add_doc_comment_layout);
        }

        docId = getIntent().getStringExtra("docid");
        commentInput = (EditText) (findViewById(R.id.edtComment));

        // shareText is built only when a news item was passed. Otherwise it stays null, and both
        // share methods skip posting.
        newsItem = (NewsItem) getIntent().getSerializableExtra("news");
        if (newsItem != null) {
            shareText = buildShareText();
            shareTextLength = TextLengthUtil.getDisplayLength(shareText);
        }

        // Restored instance state takes priority over the stored draft, and its text is applied
        // only when it was saved for the same docId.
        if (savedInstanceState != null) {
            String s_docid = savedInstanceState.getString("docid");
            String s_comment = savedInstanceState.getString("comment");
            if (docId != null && docId.equals(s_docid)) {
                commentInput.setText(s_comment);
            }
        } else {
            // loadDraft returns null unless the stored draft belongs to this docId.
            String savedComment = loadDraft();
            if (savedComment != null) {
                commentInput.setText(savedComment);
            }
        }

        sendButton = (View) findViewById(R.id.btnSend);
        leftCountView = (TextView) findViewById(R.id.txt_left_count);
        // Hidden at first. onResume then runs refreshShareChecks, whose updateCharCount sets the
        // real visibility.
        leftCountView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        commentInput.addTextChangedListener(new AddCommentTextWatcher(this));

        View likeButton = findViewById(R.id.btn_sina_weibo);
        likeButton.setOnClickListener(new AddCommentLikeClickListener(this));
        sinaCheck = (ImageView) findViewById(R.id.btn_sina_weibo_check);

        View shareButton = findViewById(R.id.btn_tencent_weibo);
        shareButton.setOnClickListener(new AddCommentShareClickListener(this));
        tencentCheck = (ImageView) findViewById(R.id.btn_tencent_weibo_check);

        ActionReporter.logSimpleEvent(this, "PageAddComment");
    }

    @Override
    protected void onDestroy() {
        // Unsent text is kept as this document's draft. After a successful post, storing null
        // removes the saved comment.
        if (!posted) {
            saveDraft(commentInput.getText().toString());
        } else {
            saveDraft(null);
        }
        // Drops the bind callback and the helper reference so nothing reaches the destroyed screen
        // through them.
        if (tencentHelper != null) {
            tencentHelper.setBindCallback(null);
            tencentHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshShareChecks();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // docid is saved beside the text so that onCreate can reject restored text meant for
        // another document.
        savedInstanceState.putString("docid", docId);
        savedInstanceState.putString("comment", commentInput.getText().toString());
    }

    /**
     * The checks run in order: empty, blank after trimming, blank after turning carriage returns
     * into spaces, then over length. Each failure shows a toast and sends nothing.
     */
    public void onSend(View button) {
        commentText = commentInput.getText().toString();
        if (TextUtils.isEmpty(commentText)) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed text is what gets sent, and it is also what both share methods put in front
        // of shareText.
        commentText = commentText.trim();

        if (commentText.trim().length() < 1) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (commentText.replace("\r", " ").trim().length() < 1) {
            Toast.makeText(this, R.string.comment_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Uses the value from the last updateCharCount, so the limit already includes the share
        // suffix when a share was on.
        if (remainingCount < 0) {
            Toast.makeText(this, R.string.comment_length_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);

        CommentRequest commentRequest = new CommentRequest(commentCallback);
        // Registers the request with the base activity before it is dispatched.
        this.addViewRef(commentRequest);

        commentRequest.setDocAndContent(docId, commentText);
        commentRequest.dispatch();
    }

    private void saveDraft(String content) {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        // A single slot is shared by all documents, so a draft for one docId overwrites any other.
        // Passing null content removes the comment key.
        prefs.edit().putString("docid", docId).putString("comment", content).commit();
    }

    private String loadDraft() {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        String draft = null;
        String s_docid = prefs.getString("docid", null);
        if (s_docid != null && s_docid.equals(docId)) {
            draft = prefs.getString("comment", null);
        }
        return draft;
    }

    /**
     * Response code 0 is success, and 161 and 164 each get their own message. A failed status or
     * any other code falls through to the generic failure toast.
     */
    private void onCommentResult(CommentRequest request) {
        if (request.getStatus().isSuccess()) {
            int code = request.getResponse().getCode();
            if (code == 0) {
                // Marks the comment as posted so onDestroy clears the draft instead of saving it.
                posted = true;
                Toast.makeText(this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("comment", request.getComment());
                setResult(RESULT_OK, intent);
                overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom);
                ActionReporter.logPvidEvent(this, "addComment", "docid", docId);

                // Both shares are attempted after the success result is set. Each share method
                // checks its own flag.
                shareToSina();
                shareToTencent();

                // The screen closes here only when no share can be sent. When a share was started,
                // it stays open.
                if (shareText == null || (!sinaShareOn && !tencentShareOn)) {
                    finish();
                }
                return;
            } else if (code == 161) {
                Toast.makeText(this, R.string.comment_failed_by_content, Toast.LENGTH_LONG).show();
                return;
            } else if (code == 164) {
                Toast.makeText(this, R.string.comment_duplicate, Toast.LENGTH_LONG).show();
                return;
            }
        }

        Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_LONG).show();
    }

    private void saveSinaShareFlag(boolean checked) {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        prefs.edit().putBoolean("should_share_sina_weibo", checked).commit();
    }

    private boolean isSinaShareEnabled() {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        return prefs.getBoolean("should_share_sina_weibo", false);
    }

    private boolean hasSinaAccount() {
        Account2 account = SessionManager.getInstance().getAccount();
        // False when there is no session account. Otherwise it is the account's answer to
        // hasToken(0).
        return account != null ? account.hasToken(0) : false;
    }

    private void saveTencentShareFlag(boolean checked) {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        prefs.edit().putBoolean("should_share_tencent_weibo", checked).commit();
    }

    private boolean isTencentShareEnabled() {
        SharedPreferences prefs = getSharedPreferences("comment", MODE_PRIVATE);
        return prefs.getBoolean("should_share_tencent_weibo", false);
    }

    /**
     * Each share counts as on only when its saved flag is set and its login holds, and the check
     * icons follow that state. It ends with updateCharCount because the budget depends on whether
     * a share is on.
     */
    private void refreshShareChecks() {
        if (isTencentShareEnabled() && WeiboAuthHelper.isTokenValid(this)) {
            tencentCheck.setVisibility(View.VISIBLE);
            tencentShareOn = true;
        } else {
            tencentCheck.setVisibility(View.GONE);
            tencentShareOn = false;
        }

        if (isSinaShareEnabled() && hasSinaAccount()) {
            sinaCheck.setVisibility(View.VISIBLE);
            sinaShareOn = true;
        } else {
            sinaCheck.setVisibility(View.GONE);
            sinaShareOn = false;
        }

        updateCharCount(commentInput.getText());
    }


    /**
     * The helper is kept in a field so onActivityResult can route request code 32973 to it.
     */
    private void startTencentLogin() {
        tencentHelper = new WeiboLoginHelper(this);
        tencentHelper.setBindCallback(new AddCommentBindListener(this));
        tencentHelper.startLogin(1);
    }

    /**
     * Request code 12345 is matched in onActivityResult, which then refreshes the share checks.
     */
    private void startTencentAuth() {
        WeiboAuthHelper.authorize(this, new AddCommentAuthListener(this), 12345);
    }

    private String buildShareText() {
        String title = newsItem.title;
        // Example suffix: two spaces, "//", the title in 【】 brackets, a newline, the share link,
        // then the localized source string.
        String url = "\n" + ShareHelper.buildShareUrl(newsItem.docId, "com.sina.weibo", "weibo");
        String shareText = "  //【" + title + "】" + url + getString(R.string.share_from_wellatro);
        return shareText;
    }

    private void shareToTencent() {
        if (tencentShareOn && shareText != null && newsItem != null) {
            WeiboAuthHelper.repostWeibo(this, this.commentText + shareText, newsItem.image,
                    tencentCallback);
        }
    }

    /**
     * With more than one image URL, the post carries an image link built from the first URL and
     * the doc id. With zero or one image URL, a text-only status is posted. Nothing is posted
     * without shareText.
     */
    private void shareToSina() {
        if (sinaShareOn) {
            WeiboPoster poster = new WeiboPoster(shareCallback);
            if (shareText != null && newsItem != null && newsItem.imageUrls != null
                    && newsItem.imageUrls.size() > 1) {
                poster.postStatusWithUrl(commentText + shareText,
                        "http://i3.images.example/image.php?url=" + (String) newsItem.imageUrls.get(0) + "&news_id=" + newsItem.docId);
            } else if (shareText != null) {
                poster.postStatus(commentText + shareText);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The authorization result from startTencentAuth shows a toast for OK or canceled. The
        // checks are refreshed whatever the result code.
        if (requestCode == 12345) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, getString(R.string.t3rd_auth_success), Toast.LENGTH_SHORT)
                        .show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, getString(R.string.t3rd_auth_cancel), Toast.LENGTH_SHORT).show();
            }
            this.refreshShareChecks();
        } else if (requestCode == 32973 && tencentHelper != null) {
            tencentHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onCommentTextChanged(AddCommentActivity activity, CharSequence text) {
        activity.updateCharCount(text);
    }

    public static void handleCommentResult(AddCommentActivity activity, CommentRequest request) {
        activity.onCommentResult(request);
    }

    public static void setSinaShareFlag(AddCommentActivity activity, boolean checked) {
        activity.saveSinaShareFlag(checked);
    }

    public static boolean isSinaShareChecked(AddCommentActivity activity) {
        return activity.isSinaShareEnabled();
    }

    public static void setTencentShareFlag(AddCommentActivity activity, boolean checked) {
        activity.saveTencentShareFlag(checked);
    }

    public static boolean isSinaBound(AddCommentActivity activity) {
        return activity.hasSinaAccount();
    }

    public static void launchTencentLogin(AddCommentActivity activity) {
        activity.startTencentLogin();
    }

    public static void refreshShareState(AddCommentActivity activity) {
        activity.refreshShareChecks();
    }

    public static boolean isTencentShareChecked(AddCommentActivity activity) {
        return activity.isTencentShareEnabled();
    }

    public static void launchTencentAuth(AddCommentActivity activity) {
        activity.startTencentAuth();
    }

    /**
     * Returns null before startTencentLogin runs and after onDestroy.
     */
    public static WeiboLoginHelper getTencentHelper(AddCommentActivity activity) {
        return activity.tencentHelper;
    }

}
