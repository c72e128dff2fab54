/*
 * Shows an empty layout, logs a page-view event and, 20 ms later on the main thread's Handler,
 * runs OpenUserGuideTask with this activity.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.wellatro.nanshen.R;

import unnamed.ActionReporter;
import unnamed.OpenUserGuideTask;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_empty);

		Handler uiHandler = new Handler();
		uiHandler.postDelayed(new OpenUserGuideTask(this), 20);
		
		ActionReporter.logSimpleEvent(this, "PageWelcome");
	}

}
