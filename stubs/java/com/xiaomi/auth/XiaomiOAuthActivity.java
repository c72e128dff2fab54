// Stand-in for Xiaomi's OAuth page: signs in at once with a made-up user and returns its token (no network).
package com.xiaomi.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class XiaomiOAuthActivity extends Activity {
	// One user per process, so signing in again finds the same account.
	private static final String OPEN_ID = String.valueOf(System.currentTimeMillis());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
		result.putExtra("expires_in", String.valueOf(30 * 24 * 3600));
		result.putExtra("openId", OPEN_ID);
		// The result is always RESULT_OK here, with no screen to refuse on, unlike Xiaomi's OAuth
		// page, where the user can cancel.
		setResult(RESULT_OK, result);
		finish();
	}
}
