/*
 * Lists recommended apps in two steps. onCreate first fills the list from the copy kept by
 * SessionManager, hiding the progress bar when that copy is non-empty. It then dispatches a
 * FriendAppsAPI request whose AppRecommendationCallback receives this activity. The apps array is
 * the one piece of state shared by the activity, the adapter and the callback, and the static
 * accessors read and replace it.
 */
package com.wellatro.nanshen.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.Arrays;

import unnamed.AppRecommendationAdapter;
import unnamed.AppRecommendationCallback;
import unnamed.FriendApp;
import unnamed.FriendAppsAPI;
import unnamed.SessionManager;

/**
 * Apps we recommend: the saved list shows at once, then the server's list replaces it.
 */
public class AppRecommendationActivity extends HipuBaseActivity {
	/**
	 * Starts as an empty array, and setApps maps null to an empty array, so this field is never
	 * null and its length can always be read.
	 */
	private FriendApp[] apps = new FriendApp[0];
	private View loadingView;
	private AppRecommendationAdapter adapter;

	public static FriendApp[] getAppList(AppRecommendationActivity activity) {
		return activity.apps;
	}

	public static boolean isNightMode(AppRecommendationActivity activity) {
		return activity.nightMode;
	}

	public static View getLoadingView(AppRecommendationActivity activity) {
		return activity.loadingView;
	}

	/**
	 * Arrays.equals compares element by element using equals, so a caller can tell whether a new
	 * list differs from the one held.
	 */
	public static boolean isSameApps(AppRecommendationActivity activity, FriendApp[] apps) {
		return Arrays.equals(activity.apps, apps);
	}

	public static void setApps(AppRecommendationActivity activity, FriendApp[] apps) {
		activity.apps = apps != null ? apps : new FriendApp[0];
	}

	public static BaseAdapter getAdapter(AppRecommendationActivity activity) {
		return activity.adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_recommendation_layout);
		loadingView = findViewById(R.id.progressBar);
		FriendApp[] saved = SessionManager.getInstance().loadRecommendedApps();
		if (saved != null && saved.length > 0) {
			apps = saved;
			// The spinner is hidden here only when saved apps exist; otherwise it stays visible
			// and getLoadingView exposes it to whoever hides it later.
			loadingView.setVisibility(View.GONE);
		}
		adapter = new AppRecommendationAdapter(this);
		((ListView) findViewById(R.id.appList)).setAdapter(adapter);
		FriendAppsAPI api = new FriendAppsAPI(new AppRecommendationCallback(this));
		addViewRef(api);
		api.dispatch();
	}

	public void onBackClick(View v) {
		finish();
	}
}
