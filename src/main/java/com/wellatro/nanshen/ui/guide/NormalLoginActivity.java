/*
 * Login screen offering QQ, Weibo, Xiaomi, and the app's own login and register screens.
 * Third-party helpers report to a separate NormalLoginCallback, which reads this activity's last
 * helper, starting account and progress bar through the static accessors. On a successful login or
 * register result, the session's account is compared with the one captured in onCreate; a changed
 * user clears session data and adds AccountChanged to the result before finishing. Weibo and
 * Xiaomi results are forwarded to the matching helper.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.settings.LoginActivity;
import com.wellatro.nanshen.ui.settings.RegisterActivity;

import unnamed.ActivityRequestCodes;
import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.BackClickListener;
import unnamed.BindCallback;
import unnamed.Flags;
import unnamed.LoginHandler;
import unnamed.NormalLoginCallback;
import unnamed.QQLoginHelper;
import unnamed.SessionManager;
import unnamed.WeiboLoginHelper;
import unnamed.XiaomiAccountLogin;
import unnamed.XiaomiLoginHelper;

public class NormalLoginActivity extends HipuBaseActivity {
	private LoginHandler loginHandler = null;
	private Account2 originalAccount = null;
	/**
	 * Passed to each of the three third-party helpers in place of the activity itself.
	 */
	private BindCallback loginCallback = new NormalLoginCallback(this); 
	private ProgressBar progressBar;

	// Accessors used by the login callback.
	public static LoginHandler getLoginHandler(NormalLoginActivity activity) {
		return activity.loginHandler;
	}

	public static Account2 getOriginalAccount(NormalLoginActivity activity) {
		return activity.originalAccount;
	}

	public static ProgressBar getProgressBar(NormalLoginActivity activity) {
		return activity.progressBar;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 and 102 are the codes used by onWellatroLogin and onRegist; a non-OK result only
		// sets RESULT_CANCELED and keeps the screen open for another try.
		if (requestCode == 101 || requestCode == 102) {
			if (resultCode == Activity.RESULT_OK) {
				Account2 newAccount = SessionManager.getInstance().getAccount();
				if(originalAccount.userId != newAccount.userId){
					//clear data
					SessionManager.getInstance().clearData();
					Intent intent = new Intent();
					intent.putExtra("AccountChanged", true);
					setResult(Activity.RESULT_OK, intent);
				}else{
					setResult(Activity.RESULT_OK);
				}
				finish();
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		} else if (requestCode == 32973) {
			if (loginHandler != null && loginHandler instanceof WeiboLoginHelper)
				((WeiboLoginHelper) loginHandler).onActivityResult(requestCode, resultCode, data);
		} else if (ActivityRequestCodes.xiaomiLoginRequest == requestCode) {
			if (loginHandler != null && loginHandler instanceof XiaomiLoginHelper)
				((XiaomiLoginHelper) loginHandler).onAuthResult(resultCode, data == null ? null : data.getExtras());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches load the same layout, so night mode does not change the view here.
		if(nightMode)
			setContentView(R.layout.xnormal_login);
		else
			setContentView(R.layout.xnormal_login);
		
		originalAccount = SessionManager.getInstance().getAccount(); // Get current account
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		findViewById(R.id.btnBack).setOnClickListener(new BackClickListener(this));
		ActionReporter.logSimpleEvent(this, "PageNormalLogin");
	}

	public void onQQLogin(View v) {
		QQLoginHelper helper = new QQLoginHelper(this);
		helper.setBindCallback(loginCallback);
		helper.startLogin();
		loginHandler = helper;
	}

	public void onRegist(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, 102);
	}

	public void onWeiboLogin(View v) {
		// The progress bar is shown for Weibo and Xiaomi logins but not for QQ, and this class
		// never hides it again.
		progressBar.setVisibility(View.VISIBLE);
		WeiboLoginHelper helper = new WeiboLoginHelper(this);
		helper.setBindCallback(loginCallback);
		helper.startLogin(0);
		loginHandler = helper;
	}

	/**
	 * 小米帐号登陆
	 */
	public void onXiaomiLogin(View v) {
		progressBar.setVisibility(View.VISIBLE);
		// No stored flag takes part here: in test mode with the service supported,
		// XiaomiAccountLogin is used on every tap.
		if (Flags.testMode && XiaomiAccountLogin.isServiceSupported(this)) {
			XiaomiAccountLogin helper = new XiaomiAccountLogin(this);
			helper.setBindCallback(loginCallback);
			helper.login(null);
			loginHandler = helper;
		} else {
			XiaomiLoginHelper helper = new XiaomiLoginHelper(this);
			helper.setBindCallback(loginCallback);
			helper.startXiaomiLogin();
			loginHandler = helper;
		}
	}

	public void onWellatroLogin(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 101);
	}
}
