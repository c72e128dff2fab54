/*
 * Shows a confirm dialog for creating a shortcut and hands the choice back as the activity result:
 * RESULT_OK from confirm, RESULT_CANCELED from cancel.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.nanshen.R;

import unnamed.ActionReporter;

public class CreateShortcutActivity extends Activity {
	
	/**
	 * Each button sets its result before finish so the caller receives it.
	 */
	public void onCancel(View v){
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onConfirm(View v){
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_shortcut_dialog);
		ActionReporter.logSimpleEvent(this, "PageCreateShortCut");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//consume the back key so the page closes only through its buttons
		if(keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
