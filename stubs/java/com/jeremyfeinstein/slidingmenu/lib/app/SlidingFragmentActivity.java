// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose content sits above a side menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	// Attached after onCreate, so a theme that the subclass sets there still applies to the window.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaches whatever was set, with no check; the library throws IllegalStateException here
		// when no menu view was set.
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(layoutResID);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	// Searches the menu first: fragment transactions look up their containers here, also in the
	// menu layout and before the menu is attached to the window.
	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// The library looks in the content first, then the menu.
		View v = slidingMenu == null ? null : slidingMenu.findViewById(id);
		return v != null ? (T) v : super.findViewById(id);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
