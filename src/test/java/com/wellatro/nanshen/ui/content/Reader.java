/*
 * Test helpers that reach article screens by tapping rows of the home list and inspect an article
 * through the HTML its web view was given. open and tap return the NewsActivity once its page
 * contains the title. page, swipe and tapImage act on whichever NewsContentLayout the view
 * switcher currently shows. sentAll and sent pair the server's recorded call paths with their
 * parameters by counting from the end of both lists.
 */
package com.wellatro.nanshen.ui.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.Task;

/** Reaches articles as a reader does: from the home list, and reads what the article page loaded. */
final class Reader {

	/** Launches the app to home and taps the news row with this title; returns the article screen, its content settled. */
	static NewsActivity open(String title) throws Exception {
		return tap(AppDriver.launch(true), title);
	}

	static NewsActivity tap(Activity home, String title) throws Exception {
		ListView list = list(home);
		// scrolled to its row first where it is further down
		AppDriver.settleUntil(() -> position(list, title) >= 0);
		if (!AppDriver.texts(list).contains(title)) {
			list.setSelection(position(list, title));
		}
		// A selection needs another layout pass before the row's title appears in the home
		// screen's text.
		AppDriver.settleUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains(title));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppDriver.texts(row).contains(title)) {
				// performItemClick takes the adapter position, not the child index, plus the item
				// id at that position.
				int pos = list.getPositionForView(row);
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				break;
			}
		}
		// The article counts as open once the HTML given to its web view contains the tapped
		// title.
		NewsActivity news = (NewsActivity) AppDriver.next();
		AppDriver.settleUntil(() -> page(news).contains(title));
		return news;
	}

	/** Taps the article's image of that index, as its page reports the tap to the web view's client; returns the screen opened. */
	static Activity tapImage(NewsActivity news, int index) throws Exception {
		WebView web = NewsContentLayout.getWebView((NewsContentLayout) news.viewSwitcher.getCurrentView());
		// The client's shouldOverrideUrlLoading is called directly, without a page load, and only
		// the index in the nanshen image URL varies.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nanshen://image?index=" + index + "&src=x");
		return AppDriver.next();
	}

	/** The HTML the article's web view was given last. */
	static String page(NewsActivity news) {
		NewsContentLayout l = (NewsContentLayout) news.viewSwitcher.getCurrentView();
		// Only content given through loadDataWithBaseURL is read here, from the shadow's record of
		// the last such call.
		return shadowOf(NewsContentLayout.getWebView(l)).getLastLoadDataWithBaseURL().data;
	}

	/** A quick finger stroke across the article, right to left (next) or left to right (back). */
	static void swipe(NewsActivity news, boolean toNext) {
		View v = news.viewSwitcher;
		long t = SystemClock.uptimeMillis();
		// Next strokes from x 600 to 50 and back strokes from 50 to 600, both at a fixed y of 400.
		float from = toNext ? 600 : 50, to = toNext ? 50 : 600;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Four events at steps 0 to 3; for next, x is 600, 416.67, 233.33 and 50, spaced 30 ms
			// apart, so the stroke lasts 90 ms.
			float x = from + (to - from) * i / 3;
			// All events share downTime t, as one gesture, and go to the view switcher rather than
			// to the web view.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, actions[i], x, 400, 0));
		}
	}

	/** The parameters of the calls of that path since calls was last cleared, and of the last one. */
	static List<JSONObject> sentAll(String path) {
		List<JSONObject> out = new ArrayList<>();
		List<String> calls = AppDriver.server.calls;
		for (int i = 0; i < calls.size(); i++) {
			if (calls.get(i).equals(path)) {
				// calls and sent are taken to end at the same request, so call i pairs with sent
				// entry sent.size() - calls.size() + i; for example, with 5 sent and 2 calls, call
				// 0 pairs with sent entry 3. A clear of calls leaves sent's older entries in
				// place, and this offset skips them.
				out.add(AppDriver.server.sent.get(AppDriver.server.sent.size() - calls.size() + i));
			}
		}
		return out;
	}

	/**
	 * Gives the parameters of the last matching call, or null when there has been none since calls
	 * was last cleared.
	 */
	static JSONObject sent(String path) {
		List<JSONObject> all = sentAll(path);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** The views of that type in the tree, in order. */
	static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
		// A view of the wanted type is collected without looking inside it, so matches nested
		// under it are skipped; the one list is filled through the recursion and returned.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
		return out;
	}

	private static int position(ListView list, String title) {
		for (int p = 0; p < list.getCount(); p++) {
			// Only Task items have their name compared with the title; items of other types are
			// passed over.
			if (list.getItemAtPosition(p) instanceof Task && title.equals(((Task) list.getItemAtPosition(p)).name)) {
				return p;
			}
		}
		return -1;
	}

	static ListView list(Activity home) {
		// The first NewsListView under the home window supplies the ListView inside it, and get(0)
		// throws when there is none.
		return all(home.getWindow().getDecorView(), NewsListView.class, new ArrayList<>()).get(0).getRefreshableView();
	}
}
