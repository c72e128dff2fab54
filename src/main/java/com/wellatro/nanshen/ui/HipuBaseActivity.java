/*
 * Base activity that records the resumed instance in a static field and pushes a page id to
 * HipuApplication on create and resume. It registers a broadcast receiver between onStart and
 * onStop, and mirrors lifecycle phases into ImageLoader (pause, resume, cancel) and StatsReporter
 * (begin/end for started and resumed). handleIntent acts only on the instance currently recorded
 * as resumed. On destroy, it detaches callbacks from tracked tasks and tells the application to go
 * back.
 */
package com.wellatro.nanshen.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.Logger;
import unnamed.ImageSettings;
import unnamed.Flags;
import unnamed.ImageLoader;
import unnamed.StatsReporter;
import unnamed.Task2;
import unnamed.RequestCallback;
import unnamed.TopUiReceiver;
import unnamed.XiaomiAccountHelper;

public class HipuBaseActivity extends Activity {

	/**
	 * Shared by every instance of this class and its subclasses. It is set in onResume and cleared
	 * in onPause only when it still points at the pausing instance.
	 */
	private static HipuBaseActivity topActivity = null;

	private final String simpleName = HipuBaseActivity.class.getSimpleName();

	/**
	 * Weak references, so tracking a task does not keep it reachable after its other owners drop
	 * it.
	 */
	private LinkedList<WeakReference<Task2>> viewRefs = new LinkedList<WeakReference<Task2>>();
	private BroadcastReceiver topUiReceiver = null;
	/**
	 * Subclasses can set this to false so the "show_image_setting" action is ignored.
	 */
	protected boolean canShowImageSetting = true;
	/**
	 * Taken from the "uuid" extra in onCreate, or generated on the first onResume when absent,
	 * then reused on every later resume.
	 */
	private String pvid = null;
	protected HipuApplication app = null;
	protected boolean nightMode = false;

	/**
	 * Called from onStart and undone in onStop, so the receiver is only live while the activity is
	 * started.
	 */
	private void registerTopUiReceiver() {
		topUiReceiver = new TopUiReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.nanshen.show_in_top_ui");
		registerReceiver(topUiReceiver, filter);
	}

	private void unregisterTopUiReceiver() {
		if (topUiReceiver != null) {
			unregisterReceiver(topUiReceiver);
			// Clearing the field makes a repeated call a no-op.
			topUiReceiver = null;
		}
	}

	/**
	 * nightMode is only copied from the application in onCreate, so calling this earlier sees
	 * false. Android themes must be set before content views are inflated.
	 */
	protected void applyTheme() {
		if (nightMode) {
			setTheme(R.style.NightTheme);
		}
	}

	public void handleIntent(Intent intent) {
		// A broadcast that reaches several instances is acted on only by the one recorded as
		// resumed.
		if (topActivity != this)
			return;
		String actionType = intent.getStringExtra("action_type");
		if (TextUtils.isEmpty(actionType))
			return;
		if (actionType.equals("login_again")) {
			Intent i = new Intent(this, UserGuideActivity.class);
			i.putExtra("relogin", true);
			// A new id is pushed before the start and passed as the "uuid" extra, the same key
			// onCreate reads.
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

	protected void addViewRef(Task2 tag) {
		viewRefs.add(new WeakReference<Task2>(tag));
	}

	protected void removeViewRef(Task2 tag) {
		for (int i = 0; i < viewRefs.size(); i++) {
			Reference<Task2> ref = viewRefs.get(i);
			try {
				if (ref != null) {
					// Matches by hashCode rather than identity. A cleared reference makes get()
					// return null, and the resulting exception is swallowed by the catch.
					if (ref.get().hashCode() == tag.hashCode()) {
						viewRefs.remove(i);
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Window features must be requested before any content is added, so this comes first after
		// super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = HipuApplication.getInstance();
		nightMode = app.nightMode;
		pvid = getIntent().getStringExtra("uuid");
		// Pushed even when the intent had no "uuid" extra, in which case pvid is null here.
		HipuApplication.getInstance().pushUrl(pvid);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tasks still reachable get their callback cleared. They are not cancelled.
		for (Reference<Task2> ref : viewRefs) {
			Task2 tag = ref.get();
			if (tag == null)
				continue;
			tag.setCallback((RequestCallback) null);
		}
		HipuApplication.getInstance().goBack();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Another instance may already have resumed and replaced the field, so it is cleared only
		// if it still points here.
		if (topActivity == this) {
			topActivity = null;
		}
		ImageLoader.getInstance().pauseForContext(this);
		StatsReporter.end(this, StatsReporter.resumedPhase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pvid == null) {
			Logger.debug(simpleName, "new Pvid generated.");
			pvid = UUID.randomUUID().toString();
		}
		HipuApplication.getInstance().pushUrl(pvid);

		if (Flags.testMode) {
			if (XiaomiAccountHelper.clearIfAccountChanged(this)) {
				app.setSyncing(true);
			}
		}

		// finish() does not return early, so the remaining steps of onResume still run.
		if (app.isSyncing()) {
			finish();
		}

		topActivity = this;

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
		// Image work is paused in onPause but cancelled here once the activity is no longer
		// visible.
		ImageLoader.getInstance().cancelForContext(this);
		unregisterTopUiReceiver();
		StatsReporter.end(this, StatsReporter.startedPhase);
	}

}
