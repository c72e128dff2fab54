/*
 * Hosts an ExploreFragment: onCreate reads the "channelId" and "position" extras, hands channelId
 * to a new fragment in its arguments Bundle, and puts it into fragment_container. Back presses
 * leave with a slide to the right, and onResume recreates the screen when the app-wide night mode
 * no longer matches.
 */
package com.wellatro.nanshen.ui.search;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;

import unnamed.ActionReporter;
import unnamed.ExploreFragment;

public class ExploreActivity extends HipuBaseFragmentActivity
{
	ExploreFragment fragment = null;
	String channelId = null;
	/**
	 * Replaced in onCreate by the "position" extra, which is null when the extra is absent.
	 */
	String position = "left";
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Must follow super.onBackPressed so that the closing transition uses stay for the screen
		// below and slide_out_right for this one.
		overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_layout);
		String channelId = getIntent().getStringExtra("channelId");
		position = getIntent().getStringExtra("position");
		ExploreFragment fragment = new ExploreFragment();
		Bundle data = new Bundle();
		data.putString("channelId", channelId);
		fragment.setArguments(data);
		// replace() drops whatever fragment the container already holds before showing the new
		// one.
		getSupportFragmentManager().beginTransaction().
							replace(R.id.fragment_container, fragment).commit();
		ActionReporter.logSimpleEvent(this, "PageExplore");
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() 
	{
		super.onResume();
        // recreate() needs API 11, so older devices keep the old mode until the screen is opened
        // again.
        if (HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10) 
        {
            nightMode = !nightMode;
            recreate();
        }
	}
}
