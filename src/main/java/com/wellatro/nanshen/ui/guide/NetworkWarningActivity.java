/*
 * Warns about the network connection and asks whether to go on: continue returns RESULT_OK and
 * quit returns RESULT_CANCELED. The back key is swallowed, so the page closes through one of these
 * two buttons.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.nanshen.R;

import unnamed.ActionReporter;

public class NetworkWarningActivity extends Activity {

	public void onContinue(View v){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_connection_warning);
		ActionReporter.logSimpleEvent(this, "PageNetworkWarning");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//consume the back key so the page closes only through its buttons
		if(keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onQuit(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
}
