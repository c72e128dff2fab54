/*
 * Shows the current session's Weibo account, loads its avatar, starts a channel-list request, then
 * polls every 3 seconds until bound is true or retriesLeft runs out. The avatar load and the
 * channel request both report to one WeiboTagsChannelCallback, which with WeiboPollRunnable
 * reaches the private steps through the static accessors. Once bound, it opens
 * UserGuideAddChannelActivity with request 101 and passes that screen's result code back before
 * finishing. Pressing back sets exiting, which ends the poll loop at its next check.
 */
package com.wellatro.nanshen.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.io.File;

import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.BitmapRounder;
import unnamed.ChannelListTask;
import unnamed.ImageLoadParams;
import unnamed.ImageLoadTask;
import unnamed.ImageLoader;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.StorageUtil;
import unnamed.WeiboPollRunnable;
import unnamed.WeiboTagsChannelCallback;

public class GuideWeiboTagsActivity extends HipuBaseActivity {
	boolean followWellatro = true;
	public boolean bound = false;
	boolean navigated = false;
	boolean exiting = false;
	ImageView weiboIcon = null;
	String weiboUid = null;
	String weiboToken = null;
	String weiboName = null;
	public String weiboIconPath = null;
	String weiboIconUrl = null;
	/**
	 * Read by checkBinding, which shows an error and finishes once it is zero or below; this class
	 * never changes it.
	 */
	public int retriesLeft = 4;
	Handler handler = new Handler();
	public int maxRetries = 5;
	RequestCallback loadListener = new WeiboTagsChannelCallback(this);

	// Accessors used by the polling runnable and the request callback.
	public static void pollBinding(GuideWeiboTagsActivity activity) {
		activity.checkBinding();
	}

	public static boolean loadIcon(GuideWeiboTagsActivity activity, String path) {
		return activity.loadIconFromFile(path);
	}

	public static void startIconFetch(GuideWeiboTagsActivity activity) {
		activity.fetchIcon();
	}

	public static void requestStatus(GuideWeiboTagsActivity activity) {
		activity.requestWeiboStatus();
	}

	/**
	 * One poll step; after back has been pressed it returns without scheduling another poll.
	 */
	private void checkBinding() {
		if (exiting)
			return;

		if (bound) {
			onBindingDone();
			openAddChannel();
		} else {
			if (retriesLeft <= 0) {
				Toast.makeText(this, R.string.communication_error,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				schedulePoll();
			}
		}
	}

	/**
	 * Takes a local file path despite the parameter name; returns false when the file is absent,
	 * decodes to null, or decoding throws, leaving the icon unchanged.
	 */
	private boolean loadIconFromFile(String url) {
		File icon = new File(url);
		if (icon.exists()) {
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
				if (bitmap != null) {
					bitmap = BitmapRounder.toRoundBitmap(bitmap);
					weiboIcon.setImageBitmap(bitmap);
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private void showWeiboAccount() {
		Account2 account = SessionManager.getInstance().getAccount();
		weiboUid = account.thirdUid;
		weiboToken = account.token;
		weiboName = account.nickname;
		weiboIconUrl = account.profileUrl;
		// This local TextView shadows the weiboName field, so the field is read through this.
		TextView weiboName = (TextView) findViewById(R.id.txtWeiboName);
		weiboName.setText(this.weiboName);
		fetchIcon();
		requestWeiboStatus();
		schedulePoll();
	}

	private void schedulePoll() {
		handler.postDelayed(new WeiboPollRunnable(this), 3000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 is the add-channel screen, whose result code is passed on; any other request
		// closes this screen without setting a result.
		if (requestCode == 101) {
			setResult(resultCode);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exiting = true;
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.canShowImageSetting = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_weibo_tags_layout);
		weiboIcon = (ImageView) findViewById(R.id.imgWeiboIcon);
		showWeiboAccount();
		ActionReporter.logSimpleEvent(this, "PageGuideBindWeibo");
	}

	private void fetchIcon() {
		// A stored profile URL has its /50/ segment replaced by /180/. Without one, the URL is
		// built from the uid, whose remainder mod 4 plus 1 picks the host number: uid 1234 gives 2
		// + 1 = 3, and a uid that does not parse stays 0 and gives 1.
		if (!TextUtils.isEmpty(weiboIconUrl))
			weiboIconUrl = weiboIconUrl.replace("/50/", "/180/");
		else {
			int uid = 0;
			try {
				uid = Integer.valueOf(weiboUid);
			} catch (Exception e) {
			}
			weiboIconUrl = "http://tp"
					+ ((uid % 4) + 1)
					+ ".sinaimg.cn/" + weiboUid + "/180/0/1";
		}
		weiboIconPath = StorageUtil.getImageFilePath(weiboIconUrl, 0);
		// Only a cache miss queues a network load, whose completion goes to loadListener.
		if (!loadIconFromFile(weiboIconPath)) {
			ImageLoadParams params = new ImageLoadParams(weiboIconUrl, 0);
			ImageLoadTask task = new ImageLoadTask(loadListener);
			task.setParams(params, true);
			params.task = task;
			ImageLoader.getInstance().enqueueRequest(params);
			ImageLoader.getInstance().resumeQueue();
		}
	}

	public void onFollowWellatro(View v) {
		followWellatro = !followWellatro;
		TextView checkBox = (TextView) v;
		if (followWellatro) {
			checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.added_weibo, 0, 0, 0);
		} else {
			checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_weibo, 0, 0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the add-channel screen has been opened, returning to this one closes it.
		if (navigated)
			finish();
	}

	private void openAddChannel() {
		Intent intent = new Intent(this, UserGuideAddChannelActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		navigated = true;
	}

	private void onBindingDone() {
	}

	private void requestWeiboStatus() {
		ChannelListTask task = new ChannelListTask(loadListener,
				2, "user_guide");
		addViewRef(task);
		task.dispatch();
	}
}
