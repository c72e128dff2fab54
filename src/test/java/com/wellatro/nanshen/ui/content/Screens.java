/*
 * Test helpers that several tests share to move through the app's screens. They open the first
 * news item, its comments or its share picker, add a fake installed sending app, pick a grid cell
 * by label, and hand a finished screen's result back. A started screen is taken through
 * AppDriver.next only after the shadowed application reports one. Results are delivered by hand
 * with receiveResult to the screen that asked for them.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import org.robolectric.RuntimeEnvironment;

import unnamed.Task;

/** Reaches the article screens from the launcher, as a user taps through them. */
public final class Screens {

	/** Launcher to home, then a tap on the home list's first news item: its article screen. */
	public static NewsActivity openFirstArticle() throws Exception {
		Activity home = AppDriver.launch(true);
		// With a null text, find matches the first NewsListView, whose inner ListView holds the
		// rows.
		ListView list = ((NewsListView) find(home.getWindow().getDecorView(), NewsListView.class, null)).getRefreshableView();
		// Waits for a visible row tagged with a Task of type 0; the tap below uses that row's
		// child index.
		assertTrue(AppDriver.settleUntil(() -> row(list) >= 0));
		int at = row(list);
		// The child index plus the first visible position gives the adapter position, and the id
		// is passed as 0.
		list.performItemClick(list.getChildAt(at), at + list.getFirstVisiblePosition(), 0);
		return (NewsActivity) started();
	}

	/** The article's comment button: the comments list, once its first page is shown. */
	public static NewsCommentsListActivity openComments(NewsActivity article) throws Exception {
		((ViewGroup) article.findViewById(R.id.text_comment).getParent()).getChildAt(0).performClick();
		// The comment button was reached as the first child of text_comment's parent; a non-null
		// newComments is then taken as the sign that the first page arrived.
		NewsCommentsListActivity comments = (NewsCommentsListActivity) AppDriver.next();
		assertTrue(AppDriver.settleUntil(() -> comments.newComments != null));
		return comments;
	}

	/** The article's share button: the quick platform picker. */
	public static Activity openShare(NewsActivity article) throws Exception {
		((ViewGroup) article.findViewById(R.id.bottom_bar)).getChildAt(4).performClick();
		// Share is the fifth child of bottom_bar, found by position, and the picker it starts is
		// awaited like any other started screen.
		return started();
	}

	/** Makes an app on the device that answers ACTION_SEND with text. */
	public static void install(String packageName, String className, String label) {
		// Both the activity info and its application info carry the package name, and
		// nonLocalizedLabel gives a label that needs no resources.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = className;
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// Entries add up for the same intent; the share test installs WeChat before messaging and
		// expects the cells in that order.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), info);
	}

	/** Taps the cell of the picker's grid that shows this label. */
	public static void pick(Activity picker, String label) {
		// Only the grid's current children are searched, so a cell scrolled out of view is not
		// found.
		GridView grid = (GridView) find(picker.getWindow().getDecorView(), GridView.class, null);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppDriver.texts(grid.getChildAt(i)).contains(label)) {
				// The position is the child index plus the first visible position, and the child
				// index itself is passed as the id.
				grid.performItemClick(grid.getChildAt(i), i + grid.getFirstVisiblePosition(), i);
				return;
			}
		}
		// Fails with the grid's whole text when no cell shows the label.
		throw new AssertionError(label + " not in " + AppDriver.texts(grid));
	}

	/** The activity the app started, once it was started. */
	public static Activity started() throws Exception {
		// Peeking leaves the started intent in place, and AppDriver.next is called only once there
		// is one.
		assertTrue(AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		return AppDriver.next();
	}

	/** Hands the result a finished screen set to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		// Replays the intent the starter launched for a result together with the finished screen's
		// result code and intent, so the reply matches that request.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The first view of that type (and text, when given) under the view. */
	public static View find(View v, Class<?> type, String text) {
		// When a text is given, a type match is cast to TextView, so the type must then be a
		// TextView kind; contentEquals requires the shown characters to match exactly.
		if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
			return v;
		}
		// Depth first: the first match in child order wins, and a view that is not a ViewGroup
		// ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The comment row that shows this text. */
	public static View commentRow(Activity comments, String text) {
		// Only rows laid out as children are checked, and null means that none of them shows the
		// text.
		ListView list = (ListView) comments.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static int row(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// A Task tag of type 0 marks the row that openFirstArticle treats as a news item.
			if (list.getChildAt(i).getTag() instanceof Task && ((Task) list.getChildAt(i).getTag()).type == 0) {
				return i;
			}
		}
		return -1;
	}
}
