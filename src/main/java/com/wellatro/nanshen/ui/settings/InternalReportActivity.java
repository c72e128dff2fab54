/*
 * Lets a tester tick issues from two groups, general items of type 0 and advanced items of type 1,
 * shown in an expandable list. The adapter and the child-click listener get this activity and work
 * with the public item lists. onSend collects every checked item into a JSON array, tags each
 * entry with the docid extra from the launching intent, and dispatches the array with
 * ReportIssueAPI.
 */
package com.wellatro.nanshen.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InternalReportCallback;
import unnamed.InternalReportChildClickListener;
import unnamed.InternalReportExpandTask;
import unnamed.InternalReportExpandableAdapter;
import unnamed.InternalReportItem;
import unnamed.ReportIssueAPI;

/**
 * Internal testers' issue report: tick the problems seen on an article and send them.
 */
public class InternalReportActivity extends HipuBaseActivity {
	public ExpandableListView expandableListView = null;
	public List generalItems = new ArrayList();
	public List advancedItems = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internal_report_layout);
		generalItems.add(new InternalReportItem(this, "内容显示不全", 0));
		generalItems.add(new InternalReportItem(this, "图片无法显示", 0));
		generalItems.add(new InternalReportItem(this, "新闻重复", 0));
		advancedItems.add(new InternalReportItem(this, "排版错误", 1));
		advancedItems.add(new InternalReportItem(this, "频道分类错误", 1));
		advancedItems.add(new InternalReportItem(this, "推荐不相关", 1));
		expandableListView = (ExpandableListView) findViewById(R.id.reportList);
		expandableListView.setAdapter(new InternalReportExpandableAdapter(this));
		expandableListView.setOnChildClickListener(new InternalReportChildClickListener(this));
		// Posted, so it runs after onCreate returns and the adapter and click listener are already
		// set.
		expandableListView.post(new InternalReportExpandTask(this));
	}

	public void onSend(View v) {
		JSONArray report = new JSONArray();
		// General items come first, so checked general items come before checked advanced ones in
		// the report.
		List all = new ArrayList(generalItems);
		all.addAll(advancedItems);
		try {
			for (Object o : all) {
				InternalReportItem item = (InternalReportItem) o;
				if (item.checked) {
					JSONObject json = new JSONObject();
					json.put("title", item.title);
					json.put("type", item.type);
					// Every entry repeats the same docid. If the intent has no docid extra,
					// getStringExtra gives null, and JSONObject.put with a null value removes the
					// key, so entries are sent without docid.
					json.put("docid", getIntent().getStringExtra("docid"));
					report.put(json);
				}
			}
		} catch (JSONException e) {
		}
		// an empty report is not sent: the tester is asked to tick something
		if (report.length() == 0) {
			Toast.makeText(this, "请选择要报告的问题", Toast.LENGTH_SHORT).show();
			return;
		}
		ReportIssueAPI api = new ReportIssueAPI(new InternalReportCallback(this));
		api.setReportBody(report);
		addViewRef(api);
		api.dispatch();
	}
}
