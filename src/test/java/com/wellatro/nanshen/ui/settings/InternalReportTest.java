/*
 * Typing the hidden word into the search box unlocks an internal report path, checked here through
 * the share flow of an article opened from the home list. The share sheet's more option leads to a
 * picker, whose last grid cell must be the report option, and picking it opens
 * InternalReportActivity. Sending with nothing ticked must show a toast and send nothing. After
 * one issue is ticked, the send must reach proxy/report-issue, show a toast and finish.
 */
package com.wellatro.nanshen.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.NewsActivity;
import com.wellatro.nanshen.ui.content.Screens;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The internal issue report: the hidden word adds the report cell to the share picker; an empty report is not sent, ticked items are. */
@RunWith(RobolectricTestRunner.class)
public class InternalReportTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void reportCellSendsTheTickedIssues() throws Exception {
		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.btnSearch).performClick();
		// The search screens stay open underneath; only the typed word matters, since the home
		// list is used next.
		AppDriver.next().findViewById(R.id.search_box_container).performClick();
		((EditText) AppDriver.next().findViewById(R.id.edtKeyword)).setText("hipu1234hipu");

		ListView list = ((NewsListView) home.findViewById(R.id.listView1)).getRefreshableView();
		assertTrue(AppDriver.settleUntil(() -> list.getChildCount() > 2));
		// the first row that is an article
		for (int i = 0; i < list.getChildCount() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			int at = list.getFirstVisiblePosition() + i;
			// Each row is clicked at its absolute position and adapter id, and the loop stops as
			// soon as one click has started an activity, because not every row opens an article.
			list.performItemClick(list.getChildAt(i), at, list.getItemIdAtPosition(at));
		}
		NewsActivity news = (NewsActivity) AppDriver.next();
		// Share is called directly with a null view.
		news.onShareClicked(null);
		Activity quick = AppDriver.next();
		Screens.pick(quick, "更多");
		// After answer(news, quick), the next screen the article starts is the full picker.
		AppDriver.answer(news, quick);
		Activity picker = AppDriver.next();
		GridView cells = (GridView) picker.findViewById(R.id.gridView1);
		int last = cells.getCount() - 1;
		// The report cell must be the last cell, after the normal share options.
		assertEquals(picker.getString(R.string.option_report), AppDriver.texts(cells.getChildAt(last)).trim());
		cells.performItemClick(cells.getChildAt(last), last, last);
		AppDriver.answer(news, picker);
		InternalReportActivity report = (InternalReportActivity) AppDriver.next();

		AppDriver.withText(report, R.string.send).performClick();
		assertEquals("请选择要报告的问题", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertFalse(AppDriver.server.calls.contains("proxy/report-issue"));

		ExpandableListView items = report.expandableListView;
		// A short settle lets the expandable list draw its rows before child 2 is clicked.
		AppDriver.settle(200, null);
		// Ticking the single issue at child 2 is enough for the send to go through.
		items.performItemClick(items.getChildAt(2), 2, 2);
		AppDriver.withText(report, R.string.send).performClick();
		assertTrue(AppDriver.settleUntil(() -> report.isFinishing() && "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.server.calls.contains("proxy/report-issue"));
	}
}
