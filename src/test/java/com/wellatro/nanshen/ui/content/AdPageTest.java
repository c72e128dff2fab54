/*
 * Finds the feed item whose data is an AdRecord with template 5 and opens it. Its landing page
 * must load in HipuWebViewActivity, and an apk link there must go to another app through
 * ACTION_VIEW. On the list row, the download button must queue the same apk with the
 * DownloadManager. Once that request is marked successful, the tracker must list the ad with its
 * aid and package name.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdDownloadTracker;
import unnamed.AdRecord;
import unnamed.Task;

/** A list ad opens its page, whose download links leave for the outside app; its button downloads and records the app. */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

	@Test
	public void adOpensItsPageAndItsButtonDownloads() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		// The wait is for more than twenty items before the search for the ad starts.
		AppDriver.settleUntil(() -> Reader.list(home).getCount() > 20);
		ListView list = Reader.list(home);
		int at = 0;
		// the app-download ad of the feed
		while (!(list.getItemAtPosition(at) instanceof Task && ((Task) list.getItemAtPosition(at)).data instanceof AdRecord
				&& ((AdRecord) ((Task) list.getItemAtPosition(at)).data).template == 5)) {
			at++;
		}
		// Selecting the position scrolls the row into view. After settling, its on-screen child
		// index is the position minus the first visible one, so position 23 with 20 first visible
		// is child 3.
		list.setSelection(at);
		AppDriver.settle(300, null);
		View row = list.getChildAt(at - list.getFirstVisiblePosition());
		list.performItemClick(row, at, 0);
		HipuWebViewActivity page = (HipuWebViewActivity) AppDriver.next();
		// The ad's landing page url is loaded straight into the web view.
		assertEquals("http://ads.example/landing/9001", shadowOf(page.webView).getLastLoadedUrl());
		String apk = "http://download.sample.example/apk/xinghe-browser.apk";
		// The WebViewClient is called as if the page followed the apk link; it must start an
		// outside activity rather than load the link itself.
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, apk);
		Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(apk, outside.getDataString());

		row.findViewById(R.id.btnDownload).performClick();
		// The request with id 0 must carry the same apk url as the link above.
		DownloadManager.Request download = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertEquals(apk, shadowOf(download).getUri().toString());
		// the download manager finishes it; the install check then finds the ad
		shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The ad is listed only after the status change; aid 9001 matches the landing page path
		// above.
		List<AdRecord> done = AdDownloadTracker.queryDownloadSuccessAds();
		assertEquals(9001, done.get(0).aid);
		assertEquals("com.example.xinghe.browser", done.get(0).pushName);
	}
}
