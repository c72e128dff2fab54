/*
 * Shows the installed app's version name in a formatted string and gives that text a long-press
 * handler built with this activity.
 */
package com.wellatro.nanshen.ui.settings;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.UidLongClickListener;

/**
 * About page: the version; a long press on it shows the user's UID.
 */
public class AboutActivity extends HipuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		TextView version = (TextView) findViewById(R.id.txtVersion);
		String name = "";
		try {
			// Flag 0 asks for no extra package data, since only versionName is read. Any exception
			// leaves name as initialised, so the screen still opens.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			name = info.versionName;
		} catch (Exception e) {
		}
		version.setText(getString(R.string.about_version, name));
		version.setOnLongClickListener(new UidLongClickListener(this));
	}

	public void onBackClick(View v) {
		finish();
	}
}
