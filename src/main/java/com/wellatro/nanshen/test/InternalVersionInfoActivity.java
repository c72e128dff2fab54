/*
 * Shows fixed build and server details as a plain text list. The last row is read from
 * BaseServerUrls at runtime, so it can differ from the configured API Server row shown above it.
 */
package com.wellatro.nanshen.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import unnamed.BaseServerUrls;

public class InternalVersionInfoActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getListView();
		// Each string becomes one row, in array order.
		String[] infos = new String[] {"版本: 1.0(30266:2)", "发行渠道: " + "zhushou.360.cn", "OEM APPID: " + "nanshen", "API Server: " + "http://a1.newsapp.example/Website/", "current API Server: " + BaseServerUrls.getBaseUrl()};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, infos);
		this.getListView().setAdapter(adapter);
	}
}
