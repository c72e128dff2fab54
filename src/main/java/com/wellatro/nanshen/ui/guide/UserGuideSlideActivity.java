/*
 * Shows a first-run ViewPager of guide pages, then hands over to UserGuideActivity when the user
 * taps start. Page views come from GuideSlidePagerAdapter and page changes go to
 * GuidePageChangeListener; both are built with this activity. The static onPageChanged forwards to
 * the private method of the same name.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import java.util.UUID;

import unnamed.ActionReporter;
import unnamed.AppSessionLogger;
import unnamed.GuidePageChangeListener;
import unnamed.GuideSlidePagerAdapter;
import unnamed.PrefsStore;

public class UserGuideSlideActivity extends Activity {

	private static final String TAG = UserGuideSlideActivity.class
			.getSimpleName();
	ViewPager viewPager = null;
	ImageView pageIndicator = null;
	public View[] pageViews = new View[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so these two
		// calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_slide_layout);

		viewPager = (ViewPager) findViewById(R.id.viewflipper);
		viewPager.setAdapter(new GuideSlidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		AppSessionLogger.onEvent(this, "enter_welcome");

		// This runs on every creation of the screen and resets the stored "add_channel_tip" value
		// to 6.
		PrefsStore.putInt("add_channel_tip", 6);

		ActionReporter.logSimpleEvent(this, "PageGuideSlideView");
	}

	public void onStartUse(View v) {
		// The flag is stored before leaving, so it is already set when the next screen starts.
		PrefsStore.putBoolean("guide_slide_showed", true);

		Intent intent = new Intent(this, UserGuideActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		// finish removes the slides from the back stack. The transition is overridden after
		// startActivity and finish so it applies to this switch.
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}

	private void onPageChanged(int position) {
	}

	public static void onPageChanged(
			UserGuideSlideActivity userGuideSlideActivity, int position) {
		userGuideSlideActivity.onPageChanged(position);
	}

}
