/*
 * Base FragmentActivity that follows the same lifecycle scheme as the plain base activity, with
 * its own static record of the resumed instance. It pushes the page id on create and resume, and
 * keeps the broadcast receiver live only between onStart and onStop. It feeds ImageLoader and
 * StatsReporter per phase. Tracked tasks are both detached and cancelled on destroy. The
 * finishWhenInvalid flag lets a subclass stay open while the application is syncing.
 */
package com.wellatro.nanshen.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;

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

public class HipuBaseFragmentActivity extends FragmentActivity {

	/**
	 * Separate from HipuBaseActivity's field, so each base class tracks its own resumed instance.
	 */
	private static HipuBaseFragmentActivity topActivity = null;

	private final String simpleName = HipuBaseFragmentActivity.class.getSimpleName();

	/**
	 * add/removeViewRef are public here, so objects other than subclasses can register tasks for
	 * cleanup.
	 */
	private LinkedList<WeakReference<Task2>> viewRefs = new LinkedList<WeakReference<Task2>>();
	private BroadcastReceiver topUiReceiver = null;
	protected HipuApplication app = null;
	protected boolean nightMode = false;
	private String pvid = null;
	/**
	 * When a subclass sets this to false, onResume keeps the activity open even while
	 * app.isSyncing() is true.
	 */
	protected boolean finishWhenInvalid = true;
	protected boolean canShowImageSetting = true;

	private void registerTopUiReceiver() {
		topUiReceiver = new TopUiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.nanshen.show_in_top_ui");
		registerReceiver(topUiReceiver, filter);
	}

	/**
	 * Paired with registerTopUiReceiver in onStart, and called from onStop.
	 */
	private void unregisterTopUiReceiver() {
		if (topUiReceiver != null) {
			unregisterReceiver(topUiReceiver);
		}
	}

	protected void applyTheme() {
		if (nightMode) {
			setTheme(R.style.NightTheme);
		}
	}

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

	public void addViewRef(Task2 tag) {
		viewRefs.add(new WeakReference<Task2>(tag));
	}

	/**
	 * Entries match when their hashCodes are equal, not only when they are the same object.
	 */
	public void removeViewRef(Task2 tag) {
		for (int i = 0; i < viewRefs.size(); i++) {
			Reference<Task2> ref = viewRefs.get(i);
			if (ref.get() != null) {
				if (ref.get().hashCode() == tag.hashCode()) {
					viewRefs.remove(i);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Requested before any content exists, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = HipuApplication.getInstance();
		nightMode = app.nightMode;
		pvid = getIntent().getStringExtra("uuid");
		HipuApplication.getInstance().pushUrl(pvid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Reference<Task2> ref : viewRefs) {
			Task2 tag = ref.get();
			if (tag == null)
				continue;
			tag.setCallback((RequestCallback) null);
			// Cancels each live task after detaching its callback, so neither a cancellation nor a
			// late result reaches this activity.
			tag.cancel();
		}
		// Called for every destroyed instance, after the task cleanup.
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
		// An id is generated only when onCreate found no "uuid" extra, and then kept for later
		// resumes.
		if (pvid == null) {
			pvid = UUID.randomUUID().toString();
		}
		HipuApplication.getInstance().pushUrl(pvid);

		// In test mode, a changed account marks the application as syncing, which the check below
		// acts on.
		if (Flags.testMode) {
			if (XiaomiAccountHelper.clearIfAccountChanged(this)) {
				app.setSyncing(true);
			}
		}

		// Recorded before the sync check, so an instance that is about to finish still counts as
		// top until its onPause.
		topActivity = this;

		// Example: syncing true and finishWhenInvalid false means the activity stays open.
		if (app.isSyncing() && finishWhenInvalid) {
			finish();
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
		// Cancels image loads for this context once it is no longer visible.
		ImageLoader.getInstance().cancelForContext(this);
		unregisterTopUiReceiver();
		StatsReporter.end(this, StatsReporter.startedPhase);
	}

}
