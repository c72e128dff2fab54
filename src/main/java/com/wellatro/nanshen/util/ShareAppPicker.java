/*
 * Shows a grid of share targets and hands the chosen one back to the caller as an activity result;
 * it never starts the target itself. onCreate reads the content type and favorite flag from the
 * starting intent. It then builds an ACTION_SEND intent of that type and gives it to
 * ShareAppAdapter to fill the grid. onItemClick turns the tapped cell into an activity and package
 * pair, sets RESULT_OK and finishes.
 */
package com.wellatro.nanshen.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.ShareAppAdapter;

/**
 * Share via app picker activity.
 * */
public class ShareAppPicker extends HipuBaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = ShareAppPicker.class.getSimpleName();
	GridView gridView = null;
    /**
     * Read once from the application singleton when the activity is built; it decides whether the
     * last grid cell means the report entry.
     */
    public boolean reportEnabled = HipuApplication.getInstance().internalReportEnabled;
	boolean favoritedDocument = false;
	BaseAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean night = HipuApplication.getInstance().nightMode;
		if (night) {
			setContentView(R.layout.share_app_picker_layout_night);
		} else {
			setContentView(R.layout.share_app_picker_layout);
		}
		gridView = (GridView) findViewById(R.id.gridView1);
		String contentType = getIntent().getStringExtra("content_type");
		// A missing or empty extra falls back to any text type, so the grid still lists targets.
		if (TextUtils.isEmpty(contentType)) {
			contentType = "text/*";
		}
		favoritedDocument = getIntent().getBooleanExtra("favoritedDoc", false);
		Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.setType(contentType);
		// Only the action and type come from the caller; the text extra is fixed.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "share");
		adapter = new ShareAppAdapter(this, this, sendIntent);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
		ResolveInfo info = (ResolveInfo) arg1.getTag();
		final Intent intent = new Intent();
		// A cell with no ResolveInfo tag is taken to be one of the app's own entries rather than
		// an installed app.
		if (info == null) {
			// With reporting on, only the last cell maps to the report entry, and every other
			// untagged cell maps to favorite. For example, with 8 cells, position 7 gives
			// hipu_report.
			if (reportEnabled && position == (adapter.getCount() - 1)) {
				intent.putExtra("activity", "hipu_report");
				intent.putExtra("package", "com.wellatro.nanshen");
			} else {
				intent.putExtra("activity", "hipu_favorite");
				intent.putExtra("package", "com.wellatro.nanshen");
			}
		} else {
			intent.putExtra("activity", info.activityInfo.name);
			intent.putExtra("package", info.activityInfo.packageName);
		}

		// The caller reads the activity and package extras from the result intent.
		setResult(RESULT_OK, intent);
		finish();
	}
}
