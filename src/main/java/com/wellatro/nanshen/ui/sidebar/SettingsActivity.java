/*
 * Hosts the settings screen as a SettingsFragment in content_frame and passes selected activity
 * results on to it.
 */
package com.wellatro.nanshen.ui.sidebar;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;

import unnamed.ActivityRequestCodes;
import unnamed.SettingsFragment;

public class SettingsActivity extends HipuBaseFragmentActivity {

    SettingsFragment settingsFragment = null;

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        // Every result goes to the base class first. settingsFragment is set in onCreate and must
        // exist before any of the codes below can arrive.
        super.onActivityResult(reqCode, respCode, data);
        // 32973 goes through forwardActivityResult; 10102 and the Xiaomi login, started on this
        // activity, through the fragment's own onActivityResult.
        if (reqCode == 32973) {
            settingsFragment.forwardActivityResult(reqCode, respCode, data);
        }
        if (reqCode == 10102 || reqCode == ActivityRequestCodes.xiaomiLoginRequest) {
            settingsFragment.onActivityResult(reqCode, respCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right, with no animation for the screen underneath.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.sidebar_setting_wrapper_layout);

        // A new fragment is created in each onCreate and replaces whatever content_frame held, so
        // the field refers to the instance just added.
        settingsFragment = new SettingsFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, settingsFragment)
                .commit();
    }
}
