package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdDownloadTracker;
import unnamed.AdRecord;
import unnamed.Task;

/**
 * Job 29: an ad in the list opens its page in the web screen, whose download links leave for the outside app; the ad's
 * download button downloads the app and records it for the later install check.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {

	@Test
	public void adOpensItsPageAndItsButtonDownloads() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		AppDriver.settle(10000, () -> AppDriver.texts(home.getWindow().getDecorView()).contains("全市地铁新线今日开通运营"));
		ListView list = Reader.find(home.getWindow().getDecorView(), NewsListView.class).getRefreshableView();
		int at = 0;
		while (!(list.getItemAtPosition(at) instanceof Task) || !(((Task) list.getItemAtPosition(at)).data instanceof AdRecord)) {
			at++;
		}
		list.setSelection(at);
		AppDriver.settle(300, null);
		View row = list.getChildAt(at - list.getFirstVisiblePosition());
		assertTrue(AppDriver.texts(row).contains("星河浏览器 极速上网"));

		list.performItemClick(row, at, list.getItemIdAtPosition(at));
		HipuWebViewActivity page = (HipuWebViewActivity) AppDriver.next();
		assertEquals("http://ads.example/landing/9001", shadowOf(page.webView).getLastLoadedUrl());
		shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://download.sample.example/apk/xinghe-browser.apk");
		Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("download.sample.example", outside.getData().getHost());

		row.findViewById(R.id.btnDownload).performClick();
		DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request download = shadowOf(dm).getRequest(0);
		assertEquals("http://download.sample.example/apk/xinghe-browser.apk", shadowOf(download).getUri().toString());
		// the download manager finishes it; the install check then finds the ad
		shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		List<AdRecord> done = AdDownloadTracker.queryDownloadSuccessAds();
		assertEquals(1, done.size());
		assertEquals(9001, done.get(0).aid);
		assertEquals("com.example.xinghe.browser", done.get(0).pushName);
	}
}
