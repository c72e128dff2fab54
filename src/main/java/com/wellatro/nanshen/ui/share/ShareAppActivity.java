/*
 * Shows a grid of share platforms as a picker and hands the chosen one back to the calling
 * activity as a result. onCreate builds the platform array once with getShareTargets and gives
 * that same array to the grid adapter, so a tapped grid position indexes straight into
 * shareTargets. A tap returns the platform's key, package name and activity name with RESULT_OK
 * and finishes. Cancel, back and pause all play the hold and slide-out-to-bottom transition.
 */
package com.wellatro.nanshen.ui.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.List;

import unnamed.ActionReporter;
import unnamed.ShareAppGridAdapter;
import unnamed.SharePlatform;

public class ShareAppActivity extends HipuBaseActivity 
implements OnItemClickListener {
    private static final String TAG = ShareAppActivity.class.getSimpleName();

    GridView gridView = null;
    BaseAdapter adapter = null;
    View rootView = null;

    /**
     * Shared by the adapter and onItemClick, so it must keep the order the adapter was built with
     * or taps would return the wrong platform.
     */
    SharePlatform[] shareTargets;

    public static HipuApplication getHipuApp(ShareAppActivity activity) {
        return activity.app;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app.nightMode) {
            setContentView(R.layout.share_app_view_layout_night);
        } else {
            setContentView(R.layout.share_app_view_layout);
        }
        gridView = (GridView) findViewById(R.id.appGridView);

        rootView = findViewById(R.id.rootView);
        shareTargets = getShareTargets();

        adapter = new ShareAppGridAdapter(this, shareTargets);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        ActionReporter.logSimpleEvent(this, "PageSharePicker");
    }

    public void onCancel(View view) {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }

    // Replaces the SMS entry with MiLiao when MiLiao is installed.
    private SharePlatform[] getShareTargets() {
        PackageManager pm = getApplicationContext().getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/*");

        // Lists the activities that accept an ACTION_SEND of any text type; only their package
        // names are used below.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 1);
        SharePlatform[] result = SharePlatform.getQuickPlatforms();
        for (ResolveInfo app : apps) {
            // Only a MiLiao activity triggers the swap, and every other resolved app is skipped.
            if (!SharePlatform.MILIAO.packageName.equals(app.activityInfo.packageName)) {
                continue;
            }
            // Every SMS slot becomes MiLiao. The break below ends the scan after the first match,
            // since a second match would change nothing.
            for (int i = 0; i < result.length; ++i) {
                SharePlatform pf = result[i];
                if (SharePlatform.SMS.equals(pf)) {
                    result[i] = SharePlatform.MILIAO;
                }
            }
            break;
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SharePlatform pf = shareTargets[position];
        Intent res = new Intent();
        res.putExtra("name", pf.key);
        res.putExtra("package", pf.packageName);
        res.putExtra("activity", pf.activityName);
        // The caller reads the platform from the "name", "package" and "activity" extras. Cancel
        // and back set no result, so the caller gets the default cancelled result with no data.
        setResult(RESULT_OK, res);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
    }
}
