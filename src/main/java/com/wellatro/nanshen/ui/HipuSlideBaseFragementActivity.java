/*
 * Base for screens built on SlidingFragmentActivity. It keeps its own static record of the resumed
 * instance and pushes a page id to HipuApplication on create and resume. A broadcast receiver is
 * registered from onStart to onStop. ImageLoader and StatsReporter receive the lifecycle phases,
 * and tasks in viewRefs are detached and cancelled on destroy. Night theme is applied in onCreate.
 */
package com.wellatro.nanshen.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.ImageSettings;
import unnamed.Flags;
import unnamed.ImageLoader;
import unnamed.StatsReporter;
import unnamed.Task2;
import unnamed.RequestCallback;
import unnamed.TopUiReceiver;
import unnamed.XiaomiAccountHelper;

public class HipuSlideBaseFragementActivity extends SlidingFragmentActivity {

	/**
	 * Separate from the other base classes' fields, so handleIntent here reacts only when a
	 * sliding activity is the resumed one.
	 */
	private static HipuSlideBaseFragementActivity topActivity = null;

	private final String simpleName = HipuSlideBaseFragementActivity.class.getSimpleName();

	private LinkedList<WeakReference<Task2>> viewRefs = new LinkedList<WeakReference<Task2>>();
	private BroadcastReceiver topUiReceiver = null;
	protected HipuApplication app = null;
	protected boolean nightMode = false;
	/**
	 * Package-private, unlike the other bases, so classes in this package can read or set the page
	 * id.
	 */
	String pvid = null;
	protected boolean canShowImageSetting = true;

	private void registerTopUiReceiver() {
		topUiReceiver = new TopUiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.nanshen.show_in_top_ui");
		registerReceiver(topUiReceiver, filter);
	}

	/**
	 * Paired with registerTopUiReceiver, which onStart calls.
	 */
	private void unregisterTopUiReceiver() {
		if (topUiReceiver != null) {
			unregisterReceiver(topUiReceiver);
		}
	}

	/**
	 * Same actions as the other bases: "login_again" opens the guide screen for relogin, and
	 * "show_image_setting" opens image settings when allowed.
	 */
	public void handleIntent(Intent intent) {
		if (topActivity != this)
			return;
		String actionType = intent.getStringExtra("action_type");
		if (TextUtils.isEmpty(actionType))
			return;
		if (actionType.equals("login_again")) {
			Intent i = new Intent(this, UserGuideActivity.class);
			i.putExtra("relogin", true);
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().pushUrl(uuid);
			i.putExtra("uuid", uuid);
			startActivity(i);
		} else if (actionType.equals("show_image_setting")) {
			if (canShowImageSetting) {
				ImageSettings.show(this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		app = HipuApplication.getInstance();
		nightMode = app.nightMode;
		// The theme is set here, after super.onCreate, rather than through an applyTheme hook. It
		// therefore applies before any subclass inflates content.
		if (nightMode) {
			setTheme(R.style.NightTheme);
		}

		pvid = getIntent().getStringExtra("uuid");
		// May push null when the intent carries no "uuid" extra.
		HipuApplication.getInstance().pushUrl(pvid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each live task has its callback cleared and is then cancelled.
		for (Reference<Task2> ref : viewRefs) {
			Task2 tag = ref.get();
			if (tag == null)
				continue;
			tag.setCallback((RequestCallback) null);
			tag.cancel();
		}
		HipuApplication.getInstance().goBack();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (topActivity == this) {
			topActivity = null;
		}
		ImageLoader.getInstance().pauseForContext(this);
		StatsReporter.end(this, StatsReporter.resumedPhase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Generated once when no "uuid" extra arrived, then reused on later resumes.
		if (pvid == null) {
			pvid = UUID.randomUUID().toString();
		}
		HipuApplication.getInstance().pushUrl(pvid);

		// Set before the test-mode account check runs.
		topActivity = this;

		if (Flags.testMode) {
			// In test mode, a changed account sets the application's syncing flag.
			if (XiaomiAccountHelper.clearIfAccountChanged(this)) {
				app.setSyncing(true);
			}
		}

		if (app.isSyncing()) {
		}

		ImageLoader.getInstance().resumeForContext(this);
		StatsReporter.begin(this, StatsReporter.resumedPhase);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerTopUiReceiver();
		StatsReporter.begin(this, StatsReporter.startedPhase);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending image loads for this context are cancelled once it is stopped.
		ImageLoader.getInstance().cancelForContext(this);
		unregisterTopUiReceiver();
		StatsReporter.end(this, StatsReporter.startedPhase);
	}

}
