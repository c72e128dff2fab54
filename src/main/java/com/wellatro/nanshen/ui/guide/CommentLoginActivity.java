/*
 * Presents a login choice screen that signs in through QQ, Weibo, Xiaomi, or the app's own login
 * and register screens, then closes with a slide-down transition. onCreate records the signed-in
 * account, and each success path compares it with the session's current account to add an
 * AccountChanged flag to the result. The started third-party helper is kept in loginHandler so
 * onActivityResult can forward returned results to it, and helpers report back through
 * onAuthResult because this class is their bind callback.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.settings.LoginActivity;
import com.wellatro.nanshen.ui.settings.RegisterActivity;

import unnamed.ActivityRequestCodes;
import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.BindCallback;
import unnamed.DelayedLoginRunnable;
import unnamed.Flags;
import unnamed.LoginHandler;
import unnamed.PrefsStore;
import unnamed.QQLoginHelper;
import unnamed.SessionManager;
import unnamed.WeiboLoginHelper;
import unnamed.XiaomiAccountLogin;
import unnamed.XiaomiLoginHelper;

public class CommentLoginActivity extends HipuBaseActivity implements
		BindCallback {

	/**
	 * Last helper started by a login button; while it is still null, onAuthResult treats any flag
	 * as failure.
	 */
	LoginHandler loginHandler = null;
	/**
	 * Account captured in onCreate; after a login its userId is compared with the session's
	 * account to decide whether the AccountChanged extra is added.
	 */
	Account2 originalAccount = null;
	public View rootView = null;

	/**
	 * Only flag 0 with a helper in place counts as success; any other value closes with
	 * RESULT_CANCELED, and every value except -2 also shows a failure toast.
	 */
	@Override
	public void onAuthResult(int flag) {
		if (loginHandler != null && flag == 0) {
			Account2 newAccount = SessionManager.getInstance().getAccount();
			if (originalAccount.userId != newAccount.userId) {
				Intent intent = new Intent();
				intent.putExtra("AccountChanged", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				setResult(Activity.RESULT_OK);
			}
			// Resetting the flag after a success lets the next Xiaomi tap try the account-service
			// path again.
			PrefsStore.putBoolean("xiaomi_use_oauth", false);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_down_out);
		} else {
			if (flag != -2) {
				Toast.makeText(this, R.string.operation_fail,
						Toast.LENGTH_LONG).show();
			}
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_down_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 and 102 are the request codes used by onWellatroLogin and onRegist. A non-OK result
		// leaves this screen open.
		if (requestCode == 101 || requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				Account2 newAccount = SessionManager.getInstance().getAccount();
				if (originalAccount.userId != newAccount.userId) {
					Intent intent = new Intent();
					intent.putExtra("AccountChanged", true);
					setResult(Activity.RESULT_OK, intent);
				} else {
					setResult(Activity.RESULT_OK);
				}
				finish();
				overridePendingTransition(R.anim.stay, R.anim.push_down_out);
			}
		} else if (requestCode == 32973) {
			// Results with this code reach the Weibo helper only when it was the last helper
			// started.
			if (loginHandler != null && loginHandler instanceof WeiboLoginHelper)
				((WeiboLoginHelper) loginHandler).onActivityResult(requestCode,
						resultCode, data);
		} else if (ActivityRequestCodes.xiaomiLoginRequest == requestCode) {
			// A missing returned intent passes no extras.
			if (loginHandler != null && loginHandler instanceof XiaomiLoginHelper)
				((XiaomiLoginHelper) loginHandler).onAuthResult(resultCode,
						data == null ? null : data.getExtras());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.push_down_out);
	}

	/**
	 * Makes the root background fully transparent, then leaves through onBackPressed so the
	 * slide-down transition plays with a cancelled result.
	 */
	public void onCancel(View v) {
		if (rootView != null)
			rootView.setBackgroundColor(Color.argb(0, 255, 255, 255));
		setResult(Activity.RESULT_CANCELED);
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags.testMode picks between two layout families, each with a night variant.
		if (!Flags.testMode) {
			if (nightMode)
				setContentView(R.layout.xcomment_login_layout_night);
			else
				setContentView(R.layout.xcomment_login_layout);
		} else {
			if (nightMode)
				setContentView(R.layout.comment_xiaomi_login_layout_night);
			else
				setContentView(R.layout.comment_xiaomi_login_layout);
		}
		originalAccount = SessionManager.getInstance().getAccount(); // Get
																		// current
																		// account
		rootView = findViewById(R.id.rootView);
		ActionReporter.logSimpleEvent(this, "PageCommentLogin");
	}

	public void onQQLogin(View v) {
		QQLoginHelper helper = new QQLoginHelper(this);
		helper.setBindCallback(this);
		helper.startLogin();
		loginHandler = helper;
	}

	public void onRegist(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("from", "comment");
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new DelayedLoginRunnable is posted 600 ms after every resume, including the first one
		// after onCreate.
		handler.postDelayed(new DelayedLoginRunnable(this), 600L);
	}

	Handler handler = new Handler();

	public void onWeiboLogin(View v) {
		WeiboLoginHelper helper = new WeiboLoginHelper(this);
		helper.setBindCallback(this);
		helper.startLogin(0);
		loginHandler = helper;
	}

	/**
	 * 小米帐号登陆
	 */
	public void onXiaomiLogin(View v) {
		// Example: in test mode with the service supported and the flag false, the flag is set to
		// true and XiaomiAccountLogin runs; if that login does not succeed, the flag stays true
		// and the next tap uses XiaomiLoginHelper.
		boolean useOauth = PrefsStore.getBoolean("xiaomi_use_oauth", false);
		if (Flags.testMode && !useOauth && XiaomiAccountLogin.isServiceSupported(this)) {
			PrefsStore.putBoolean("xiaomi_use_oauth", true);
			XiaomiAccountLogin helper = new XiaomiAccountLogin(this);
			helper.setBindCallback(this);
			helper.login(null);
			loginHandler = helper;
		} else {
			XiaomiLoginHelper helper = new XiaomiLoginHelper(this);
			helper.setBindCallback(this);
			helper.startXiaomiLogin();
			loginHandler = helper;
		}
	}

	public void onWellatroLogin(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", "comment");
		startActivityForResult(intent, 101);
	}
}
