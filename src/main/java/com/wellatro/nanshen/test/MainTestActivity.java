/*
 * Builds a test menu whose rows are the keys of a static ordered map. Each value is the target
 * string for that row. getTargets and getTitles expose the map and the title array, and the click
 * listener is created with this activity. The title array is only filled in onCreate, so it is
 * null before that.
 */
package com.wellatro.nanshen.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.TestItemClickListener;

public class MainTestActivity extends ListActivity {
	private static Map activityTargets;
	private String[] titles;
	AdapterView.OnItemClickListener itemClickListener;

	static {
		// LinkedHashMap keeps insertion order, so rows appear in the order the entries are put
		// here.
		activityTargets = new LinkedHashMap();
		activityTargets.put("Internal Version Info", "InternalVersionInfoActivity");
		activityTargets.put("Test Screen Resolution", "TestScreenActivity");
		activityTargets.put("Sign Out", "com.wellatro.nanshen.ui.settings.LoginActivity");
		activityTargets.put("Log Level VERBOSE", "verbose");
		activityTargets.put("Log Level DEBUG", "debug");
		activityTargets.put("a3.newsapp.example", "a3");
		activityTargets.put("a1.newsapp.example", "a1");
	}

	public MainTestActivity() {
		// Built in the constructor, before onCreate has filled titles.
		itemClickListener = new TestItemClickListener(this);
	}

	public static Map getTargets() {
		return activityTargets;
	}

	/**
	 * Static accessor that takes the instance, so callers holding the activity can read its
	 * private titles.
	 */
	public static String[] getTitles(MainTestActivity mainTestActivity) {
		return mainTestActivity.titles;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The array is sized to the map so toArray fills it in place instead of allocating a new
		// one.
		titles = new String[activityTargets.size()];

		activityTargets.keySet().toArray(titles);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles);
		this.getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(itemClickListener);
	}
}
