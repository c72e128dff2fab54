/*
 * Builds and drives the settings screen. onCreateView inflates the day or night layout and routes
 * the clicks of all bound rows through one onClick switch, and onResume repaints the rows from
 * app-wide state held on HipuApplication and PrefsStore. Toggles flip that shared state, save it
 * and repaint their icons. The font and image choices share one dialog field and one item-click
 * handler keyed by settingType. CacheSizeTask measures or clears the cache and writes cacheSize
 * back here, and results from sharing, login and account auth return through onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.test.MainTestActivity;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.guide.NormalLoginActivity;
import com.wellatro.nanshen.ui.offline.OfflineDownloadActivity;
import com.wellatro.nanshen.ui.settings.AboutActivity;
import com.wellatro.nanshen.ui.settings.AppRecommendationActivity;
import com.wellatro.nanshen.ui.settings.FeedbackActivity;
import com.wellatro.nanshen.ui.sidebar.SettingsActivity;
import com.wellatro.nanshen.ui.widgets.FontSizeSelectListView;
import com.wellatro.nanshen.ui.widgets.ImageLoadSelectListView;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;
import com.wellatro.nanshen.util.ShareAppPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * rootView must be set by onCreateView before any refresh or click method runs, since every one of
 * them looks its views up there.
 */
public class SettingsFragment extends Fragment implements ListEventListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * The choice dialog now open; onItemClick dismisses it and sets it to null.
     */
    AlertDialog dialog = null;
    HipuBaseFragmentActivity activity = null;
    View rootView = null;
    /**
     * Cache size in whole megabytes; -1 until measured, and refreshCacheSizeText reuses only
     * values above 0.
     */
    long cacheSize = -1;
    /**
     * Read only by forwardActivityResult; it starts as null.
     */
    WeiboLoginHelper activityResultHandler = null;
    /**
     * Selects which preference onItemClick writes; it is set just before each choice dialog opens.
     */
    SettingType settingType = SettingType.FONT_SIZE_SETTING;
    boolean updatePending = false;
    /**
     * Passed to UpdateChecker so the update spinner can be hidden when the check ends.
     */
    UpdateListener updateListener = new SettingsUpdateListener(this);
    RequestCallback unbindListener = new UnbindCallback(this);
    ProgressBar progressBar;

    /**
     * Sends the share text, subject and image straight to the package and activity picked in the
     * share chooser. The image is copied to external storage first, so the stream path names a
     * real file. A fresh UUID is pushed to the application and passed as the "uuid" extra, the
     * same pattern used by every launch from this screen.
     */
    private void shareApp(String appToShare, String activiy) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT,
                "\r\n【晨阅】是一款全球高品位高效能人士都在使用的个性化新闻应用，依照你的新闻口味、给你独家阅读体验！火速猛戳下载哟：[晨阅]http://www.chenyue.example/l/share");
        intent.putExtra(Intent.EXTRA_SUBJECT, "给你推荐一个智能资讯应用 —— [晨阅]");
        intent.putExtra(Intent.EXTRA_TITLE, "给你推荐一个智能资讯应用 —— [晨阅]");
        copyShareImageToSdcard();
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:////sdcard//.nanshen//app_share.jpg"));
        intent.setClassName(appToShare, activiy);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        intent.putExtra("uuid", uuid);
        // If the chosen activity cannot be started, the exception is caught and ignored, and the
        // user stays on this screen.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Swaps the update row between spinner and arrow: true shows the spinner while a check runs,
     * and SettingsUpdateListener passes false when the check ends.
     */
    void setUpdateProgressVisible(boolean visible) {
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.check_update_progress);
        ImageView iv = (ImageView) rootView.findViewById(R.id.check_update_arrow);

        if (visible) {
            pb.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
        return;
    }

    // Xiaomi account
    LoginHandler loginHandler;
    /**
     * Shared callback, given to whichever login handler onXiaomiLogin creates.
     */
    private BindCallback loginResultListener = new LoginResultListener(this);

    /**
     * An account whose username starts with "HG_" counts as not signed in, so the button reads
     * login and the title shows the generic label. Any other account, including one with an empty
     * username, shows sign-off and its nickname. The login_out case in onClick applies the same
     * test.
     */
    final void refreshAccountText() {

        TextView loginButton = (TextView) rootView.findViewById(R.id.txv_login_out);
        TextView myAccountText = (TextView) rootView.findViewById(R.id.txv_my_account);
        Account2 currentAccount = SessionManager.getInstance().getAccount();
        if (!TextUtils.isEmpty(currentAccount.username) && currentAccount.username.startsWith("HG_")) {
            loginButton.setText(getString(R.string.login));
            myAccountText.setText(R.string.my_account);
        } else {
            loginButton.setText(getString(R.string.signoff_account));
            myAccountText.setText(currentAccount.nickname);
        }
    }

    /**
     * Binds every row to onClick with this fragment as the listener, then paints the account row
     * and the push-sound toggle; onResume paints the other rows. The test row is shown and bound
     * only when testUiEnabled is set.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);

        rootView.findViewById(R.id.clear_cache_container).setOnClickListener(this);
        rootView.findViewById(R.id.fontSettingLine).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.update_check).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.imageSettingLine).setOnClickListener(this);
        rootView.findViewById(R.id.togglePush).setOnClickListener(this);
        rootView.findViewById(R.id.toggleNightMode).setOnClickListener(this);
        rootView.findViewById(R.id.offline_download).setOnClickListener(this);
        rootView.findViewById(R.id.app_recommendation).setOnClickListener(this);
        rootView.findViewById(R.id.recommendUs).setOnClickListener(this);
        rootView.findViewById(R.id.toggleSummary).setOnClickListener(this);
        rootView.findViewById(R.id.login_out).setOnClickListener(this);
        if (HipuApplication.getInstance().testUiEnabled) {
            View testButton = rootView.findViewById(R.id.test);
            testButton.setVisibility(View.VISIBLE);
            testButton.setOnClickListener(this);
        }

        rootView.findViewById(R.id.togglePushSound).setOnClickListener(this);

        refreshAccountText();
        refreshPushSoundToggle();
    }

    /**
     * The icon follows the app-wide pushEnabled flag.
     */
    private void refreshPushToggle() {
        ImageView toggle = (ImageView) rootView.findViewById(R.id.togglePush);
        if (HipuApplication.getInstance().pushEnabled) {
            toggle.setImageResource(R.drawable.sync_on);
        } else {
            toggle.setImageResource(R.drawable.sync_off);
        }
    }

    /**
     * Maps fontSize 0 to 3 onto the small through extra-large labels; any other value leaves the
     * text unchanged.
     */
    private void refreshFontSizeText() {
        TextView text = (TextView) rootView.findViewById(R.id.text_size_hint);
        switch (HipuApplication.getInstance().fontSize) {
            case 0:
                text.setText(R.string.font_small);
                break;
            case 1:
                text.setText(R.string.font_middle);
                break;
            case 2:
                text.setText(R.string.font_large);
                break;
            case 3:
                text.setText(R.string.font_super_large);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the stored size only if it is positive and the CACULATE_CACHE flag reads false.
     * Otherwise it shows the spinner and starts CacheSizeTask with code 1 to measure again. On a
     * fresh fragment cacheSize is -1, so the first call always measures.
     */
    private void refreshCacheSizeText() {
        TextView label = (TextView) rootView.findViewById(R.id.cache_size);
        if (cacheSize > 0 && !CacheStateStore.getFlag(FeatureKey.CACULATE_CACHE, false)) {
            label.setText(String.format("%dM", cacheSize));
        } else {
            rootView.findViewById(R.id.clear_progress_bar).setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
            new CacheSizeTask(this).execute(new Integer[]{1});
        }
    }

    /**
     * Flips the summary-mode preference, updates the clicked icon when a view is passed, saves the
     * new value and logs it as "true" or "false".
     */
    private void onSummaryToggleClick(View v) {
        boolean summary = !PrefsStore.getBoolean("news_list_summary_mode", false);

        if (v != null) {
            ImageView toggleView = (ImageView) v;
            toggleView.setImageResource(summary ? R.drawable.sync_on : R.drawable.sync_off);
        }

        PrefsStore.putBoolean("news_list_summary_mode", summary);

        ActionReporter.logPvidEvent(getActivity(), "enableSummary", "on", summary ? "true" : "false");
    }

    /**
     * Code 2 makes the task delete cache files in the background and set cacheSize to 0.
     */
    private void startCacheClear() {
        new CacheSizeTask(this).execute(new Integer[]{2});
    }

    /**
     * Flips night mode, saves it, clears image placeholders, then starts a new SettingsActivity
     * and finishes the current one. The layout is chosen only in onCreateView, so the screen must
     * be rebuilt to show the other theme.
     */
    private void onNightModeClick(View v) {
        boolean nightMode = HipuApplication.getInstance().nightMode;
        HipuApplication.getInstance().nightMode = !nightMode;
        refreshNightModeToggle();
        // Flipped on each toggle, so the home screen rebuilds only when its mode no longer matches.
        HipuApplication.getInstance().nightModeToggled = !HipuApplication.getInstance().nightModeToggled;
        PrefsStore.putBoolean("nightMode", HipuApplication.getInstance().nightMode);

        ImageLoader.getInstance().clearPlaceholders();

        Intent i = new Intent(activity, SettingsActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Runs on CacheSizeTask's background thread. It adds the sizes of the internal files folder
     * and the external app folder, then divides by 1024*1024, which truncates to whole megabytes:
     * 3,500,000 bytes gives 3. The result is stored in cacheSize for CacheSizeUpdater to read, and
     * CACULATE_CACHE is marked.
     */
    final long computeCacheSize() {
        File internalDir = new File(StorageUtil.getInternalFilesDir());
        File externalDir = new File(StorageUtil.getExternalAppDir());

        cacheSize = (StorageUtil.getFolderSize(internalDir)
                + StorageUtil.getFolderSize(externalDir)) / (1024 * 1024);
        CacheStateStore.markFlag(FeatureKey.CACULATE_CACHE);
        return cacheSize;
    }

    /**
     * Also runs in the background task. It deletes the users folder and the image folder and
     * recreates each one empty, then clears the image cache and the storage cache. Finally it
     * marks CACULATE_CACHE and sets cacheSize to 0, so the label shows "0M".
     */
    final void clearCacheFiles() {
        String userDir = StorageUtil.getInternalFilesDir() + "/users";
        File userDataDir = new File(userDir);
        StorageUtil.deleteRecursively(userDataDir);
        userDataDir.mkdirs();

        File imageDir = new File(StorageUtil.getImageDir());
        StorageUtil.deleteRecursively(imageDir);
        imageDir.mkdirs();

        ImageCache.clearAll();

        StorageUtil.clearCache();
        CacheStateStore.markFlag(FeatureKey.CACULATE_CACHE);
        cacheSize = 0;
    }

    /**
     * A missing toggle view is skipped rather than painted.
     */
    private void refreshSummaryToggle() {
        boolean summary = PrefsStore.getBoolean("news_list_summary_mode", false);
        ImageView toggler = (ImageView) rootView.findViewById(R.id.toggleSummary);
        if (toggler != null) {
            toggler.setImageResource(summary ? R.drawable.sync_on : R.drawable.sync_off);
        }
    }

    /**
     * Mode 0 shows the no-image label, 2 the Wi-Fi label, and every other value the always label.
     */
    private void refreshImageSettingText() {
        TextView text = (TextView) rootView.findViewById(R.id.image_setting);
        switch (HipuApplication.getInstance().loadingImageMode) {
            case 0:
                text.setText(R.string.load_no_image);
                break;
            case 2:
                text.setText(R.string.load_image_wifi);
                break;
            default:
                text.setText(R.string.load_image_always);
                break;
        }
    }

    /**
     * Called from onResume and again after each night-mode flip.
     */
    private void refreshNightModeToggle() {
        ImageView toggle = (ImageView) rootView.findViewById(R.id.toggleNightMode);
        if (HipuApplication.getInstance().nightMode) {
            toggle.setImageResource(R.drawable.sync_on);
        } else {
            toggle.setImageResource(R.drawable.sync_off);
        }
    }

    /**
     * Launched from the host activity with the usual fresh UUID extra.
     */
    private void openOfflineDownload() {
        Intent intent = new Intent(activity, OfflineDownloadActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        intent.putExtra("uuid", uuid);
        activity.startActivity(intent);
    }

    /**
     * Opens the share picker with a slide-up animation, using request code 10102; onActivityResult
     * reads the package and activity picked under that code.
     */
    private void openRecommendUs() {
        Intent intent = new Intent(getActivity(), ShareAppPicker.class);

        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        intent.putExtra("uuid", uuid);
        getActivity().startActivityForResult(intent, 10102);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);

    }

    /**
     * Copies the bundled app_share.jpg asset to a fixed external path only when no file exists
     * there yet. The data is streamed in 4960-byte chunks, and any IOException is printed and
     * otherwise ignored.
     */
    private void copyShareImageToSdcard() {
        File appShare = new File("/sdcard/.nanshen/app_share.jpg");
        if (!appShare.exists()) {
            try {
                appShare.createNewFile();

                //copy file from assets to sdcard
                FileOutputStream out = new FileOutputStream(appShare);
                InputStream input = getResources().getAssets().open("app_share.jpg");
                byte[] b = new byte[4960];
                int len;
                if (input != null && out != null) {
                    while ((len = input.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                    out.flush();
                    out.close();
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startLoginForResult() {
        Intent i = new Intent(getActivity(), NormalLoginActivity.class);
        // onActivityResult matches code 1234 and repaints the account row on RESULT_OK.
        startActivityForResult(i, 1234);
    }

    /**
     * Flips the mute flag, saves it and repaints its icon.
     */
    private void togglePushSound() {
        HipuApplication.getInstance().mutePushSound = !HipuApplication.getInstance().mutePushSound;

        PrefsStore.putBoolean("mute_push_sound", HipuApplication.getInstance().mutePushSound);

        refreshPushSoundToggle();
    }

    private void refreshPushSoundToggle() {
        TextView hint = (TextView) rootView.findViewById(R.id.pushNotifySound);

        ImageView toggle = (ImageView) rootView.findViewById(R.id.togglePushSound);
        // The icon shows off while muted, so it reflects sound on rather than mute on.
        if (HipuApplication.getInstance().mutePushSound) {
            toggle.setImageResource(R.drawable.sync_off);
        } else {
            toggle.setImageResource(R.drawable.sync_on);
        }
    }

    /**
     * Clears sign-in state: it logs out and resets the session, clears the login-finished flag,
     * resets the guest id, marks the app as syncing and cancels all pending requests. It then
     * records the sign-off skip flag, resets cached state, and logs and flushes statistics.
     * SignOffConfirmListener finishes the activity right after this.
     */
    public void signOff() {
        SessionManager.getInstance().logout();
        SessionManager.reset();

        PrefsStore.putBoolean("login_finished", false);
        GuestIdManager.resetGuestId();
        HipuApplication.getInstance().setSyncing(true);
        RequestManager.getInstance().cancelAll();
        PrefsStore.putBoolean("skipped_login_signoff", true);
        CacheStateStore.reset();
        ActionReporter.logSignOff(getActivity());
        StatisticsManager.getInstance().flush();
    }

    /**
     * Results are passed on only when a handler is set; otherwise they are dropped.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Starts clearing at once, with no confirmation prompt.
     */
    public void onClearCacheClick(View view) {
        startCacheClear();
    }

    /**
     * Closes the host with a slide-out animation for the leaving screen and none for the one
     * entering.
     */
    @Override
    public void onSwipeBack() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Opens the font list in a dialog. onItemClick applies the choice according to settingType,
     * which is why that field is set here first.
     */
    public void onFontSizeClick(View view) {
        settingType = SettingType.FONT_SIZE_SETTING;
        FontSizeSelectListView fsLv = new FontSizeSelectListView(activity);
        fsLv.setOnItemClickListener(this);
        dialog = new AlertDialog.Builder(activity)
                .setView(fsLv)
                .setNeutralButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    @Override
    public void onRefresh() {
    }

    public void onFeedbackClick(View view) {
        Intent i = new Intent(activity, FeedbackActivity.class);
        // The same launch pattern is used for feedback, about and test: a fresh UUID is pushed to
        // the application and passed as the "uuid" extra.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        i.putExtra("uuid", uuid);
        startActivity(i);

    }

    @Override
    public void onRetry() {

    }

    public void onAppRecommendationClick(View i1) {
        Intent i = new Intent(activity, AppRecommendationActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        i.putExtra("uuid", uuid);
        startActivity(i);
        // Logs the launch, using the clicked view's context.
        ActionReporter.logActionEvent(i1.getContext(), "launchAppRecommendation", "setting");
    }

    /**
     * Cancel only dismisses the dialog; confirm signs off and closes the settings screen through
     * SignOffConfirmListener.
     */
    public void showSignOffDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.signoff)
                .setMessage(R.string.signoff_confirm)
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .setPositiveButton(R.string.signoff, new SignOffConfirmListener(this))
                .create()
                .show();
    }

    public void onAboutClick(View view) {
        Intent i = new Intent(activity, AboutActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        i.putExtra("uuid", uuid);
        startActivity(i);
    }

    public void onTestClick(View view) {
        Intent i = new Intent(activity, MainTestActivity.class);
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().pushUrl(uuid);
        i.putExtra("uuid", uuid);
        startActivity(i);
    }

    public void onUpdateCheckClick(View view) {
        // The spinner shows first; UpdateChecker reports back through updateListener, which hides
        // it again.
        setUpdateProgressVisible(true);
        new UpdateChecker(activity, updateListener, true).checkUpdate();

    }

    public void onImageSettingClick(View view) {
        // Mirrors onFontSizeClick for the image-loading list.
        settingType = SettingType.IMAGE_LOAD_SETTING;
        ImageLoadSelectListView ilsLv = new ImageLoadSelectListView(activity);
        ilsLv.setOnItemClickListener(this);
        dialog = new AlertDialog.Builder(activity)
                .setView(ilsLv)
                .setNeutralButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Flips push, saves the new state and repaints its icon, then sends the state in a
     * PushEnableRequest. Push is reset when turned off and initialized when turned on, and the
     * choice is logged.
     */
    public void onPushToggleClick(View view) {
        boolean on = !HipuApplication.getInstance().pushEnabled;
        HipuApplication.getInstance().pushEnabled = on;

        PrefsStore.putBoolean("enable_push", on);

        refreshPushToggle();

        PushEnableRequest pReq = new PushEnableRequest(null);
        pReq.setEnabled(on);
        pReq.dispatch();
        if (!on) {
            HipuApplication.getInstance().resetPush();
        } else {
            HipuApplication.getInstance().initMiPush();
        }

        ActionReporter.logPvidEvent(getActivity(), "enablePush", "on", on ? "true" : "false");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Three request codes are handled: 10102 from the share picker, 1234 from the login
        // screen, and the account-login code from ActivityRequestCodes.
        if (requestCode == 10102 && resultCode == Activity.RESULT_OK) {
            // An OK result without data means no target was chosen, so nothing is shared.
            if (intent == null) {
                Logger.debug(TAG, "user didn't pick any app for share");
                return;
            }

            String pkg = intent.getStringExtra("package");
            String act = intent.getStringExtra("activity");
            shareApp(pkg, act);

        } else if (requestCode == 1234) {
            // Only success repaints the account row; a cancel leaves it as it was.
            if (resultCode == Activity.RESULT_OK) {
                refreshAccountText();
            }
        } else if (ActivityRequestCodes.xiaomiLoginRequest == requestCode) {
            // Only the helper variant takes the auth result; a missing returned intent passes no
            // extras.
            if (loginHandler != null && loginHandler instanceof XiaomiLoginHelper) {
                ((XiaomiLoginHelper) loginHandler).onAuthResult(resultCode,
                        intent == null ? null : intent.getExtras());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.clear_cache_container:
                onClearCacheClick(view);
                break;
            case R.id.fontSettingLine:
                onFontSizeClick(view);
                break;
            case R.id.feedback:
                onFeedbackClick(view);
                break;
            case R.id.update_check:
                onUpdateCheckClick(view);
                break;
            case R.id.about:
                onAboutClick(view);
                break;
            case R.id.test:
                onTestClick(view);
                break;
            case R.id.imageSettingLine:
                onImageSettingClick(view);
                break;
            case R.id.togglePush:
                onPushToggleClick(view);
                break;
            case R.id.toggleNightMode:
                onNightModeClick(view);
                break;
            case R.id.offline_download:
                openOfflineDownload();
                break;
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.recommendUs:
                openRecommendUs();
                break;
            case R.id.toggleSummary:
                onSummaryToggleClick(view);
                break;
            case R.id.app_recommendation:
                onAppRecommendationClick(view);
                break;
            case R.id.login_out:
                // Uses the same "HG_" test as refreshAccountText. Such an account is offered
                // login, through the account login in test mode or the login screen otherwise; any
                // other account gets the sign-off prompt.
                Account2 account = SessionManager.getInstance().getAccount();

                if (!TextUtils.isEmpty(account.username) && account.username.startsWith("HG_")) {
                    if (Flags.testMode) {
                        onXiaomiLogin();
                    } else {
                        startLoginForResult();
                    }
                } else {
                    showSignOffDialog();
                }
                break;
            case R.id.togglePushSound:
                togglePushSound();
                break;
        }

    }

    /**
     * Picks the night or day layout once, so a theme change needs a new screen. The host must be a
     * HipuBaseFragmentActivity or the cast throws. Listeners are bound and the account and sound
     * rows painted before progressBar is looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = (HipuBaseFragmentActivity) getActivity();
        if (HipuApplication.getInstance().nightMode) {
            rootView = inflater.inflate(R.layout.settings_layout_night, container, false);
        } else {
            rootView = inflater.inflate(R.layout.settings_layout, container, false);
        }
        SwipableVerticalLinearLayout swipableLayout = (SwipableVerticalLinearLayout) rootView.findViewById(R.id.settingsContainer);
        swipableLayout.setOnSwipingListener(this);

        bindClickListeners();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        ActionReporter.logSimpleEvent(getActivity(), "PageSettings");

        return rootView;
    }

    /**
     * Serves both choice dialogs. It closes the open one, then stores the picked position as the
     * font size or the image mode, according to settingType. The position is used directly as the
     * value, so the list order must match the codes: position 2 in the font list sets fontSize 2,
     * the large label. Picking the current value saves and logs nothing.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (settingType == SettingType.FONT_SIZE_SETTING) {
            if (HipuApplication.getInstance().fontSize != i) {
                HipuApplication.getInstance().fontSize = i;
                PrefsStore.putInt("font_size", i);
                refreshFontSizeText();
                ActionReporter.logFontSize(getActivity(), i);
            }
        } else {
            if (HipuApplication.getInstance().loadingImageMode != i) {
                HipuApplication.getInstance().loadingImageMode = i;
                PrefsStore.putInt("loading_image", i);
                refreshImageSettingText();
                ActionReporter.logPvidEvent(getActivity(), "showImage", "option", String.valueOf(i));
            }

        }
    }

    /**
     * Repaints each row from shared state; the cache row may start a new measurement.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshFontSizeText();
        refreshCacheSizeText();
        refreshImageSettingText();
        refreshPushToggle();
        refreshNightModeToggle();
        refreshSummaryToggle();
    }

    /**
     * Shows the progress bar and starts an account login. In test mode with the service supported,
     * the direct account login runs with no account; otherwise the helper flow runs. In both cases
     * the handler is kept in loginHandler: LoginResultListener checks it, and onActivityResult
     * passes auth results only to the helper variant.
     */
    public void onXiaomiLogin() {
        progressBar.setVisibility(View.VISIBLE);
        if (Flags.testMode && XiaomiAccountLogin.isServiceSupported((Context) getActivity())) {
            XiaomiAccountLogin l = new XiaomiAccountLogin(getActivity());
            l.setBindCallback(loginResultListener);
            l.login((Account2) null);
            loginHandler = l;
        } else {
            XiaomiLoginHelper loginHelper = new XiaomiLoginHelper(getActivity());
            loginHelper.setBindCallback(loginResultListener);
            loginHelper.startXiaomiLogin();
            loginHandler = loginHelper;
        }
    }
}
